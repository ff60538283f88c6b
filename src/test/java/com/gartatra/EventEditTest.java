/*
 * Drives CalendarActivity, the event add/edit screen, through Robolectric. List pickers are real:
 * the started ListActivity intent is captured, the activity is built from it, a row is clicked,
 * and its result is fed back. The date/time picker is simulated by returning a hand-made
 * "day"/"time" result, except in the wheel test, which builds DataChooseDialog for real. Each test
 * opens the screen with either a "date" extra (new event) or an "event" bundle (edit), fills it in
 * and clicks btn_done. Results are checked in tb_events, the Remind table, the shadow AlarmManager
 * and the shadow NotificationManager.
 */
package com.gartatra;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.activity.ListActivity;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Events;
import com.gartatra.dbbean.Remind;
import com.gartatra.dialog.DataChooseDialog;
import com.gartatra.utils.CommonUtil;
import com.gartatra.utils.SharedPreferencesUtils;
import com.gartatra.wheelview.WheelView;
import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import standin.AppServer;

import static com.gartatra.MainTestSupport.day;
import static com.gartatra.MainTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Event add/edit (CalendarActivity) with its pickers, and the reminder alarm. */
@RunWith(RobolectricTestRunner.class)
public class EventEditTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. memberMaySaveBeyondTheWindow adds an account to AppServer.ACCOUNTS
     * while it runs.
     */
    @Before
    public void server() {
        AppServer.start();
    }

    /**
     * idle is called after setup, so the screen is handed back only after the work it queued has
     * had a chance to run.
     */
    private static CalendarActivity open(Intent intent) {
        CalendarActivity a = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private static CalendarActivity openNew() {
        // Today goes in the "date" extra, which becomes the start day, as
        // dayHandedFromTheCalendarTabBecomesTheStartDay shows.
        return open(new Intent().putExtra("date", CommonUtil.getToday()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps row, then in the ListActivity it opens the list row at position (or "none" when < 0). */
    private static void choose(CalendarActivity cal, int row, int position) {
        cal.findViewById(row).performClick();
        // The click starts ListActivity for result. Its request intent is reused to build a real
        // ListActivity and, at the end, to match the result back to the request.
        Intent req = shadowOf(cal).getNextStartedActivityForResult().intent;
        ListActivity list = Robolectric.buildActivity(ListActivity.class, req).setup().get();
        if (position < 0) {
            list.findViewById(R.id.rl_wu).performClick();
        } else {
            ListView lv = (ListView) list.findViewById(R.id.listView);
            // A child view from getView with a null convertView is enough for performItemClick to
            // report the tapped position.
            lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        }
        // Hands ListActivity's result code and intent to the screen as an activity result, the way
        // the picked remind or repeat value arrives.
        shadowOf(cal).receiveResult(req, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Opens the start (or end) picker and hands back day and time as DataChooseDialog does. */
    private static void pick(CalendarActivity cal, int row, String day, String time) {
        cal.findViewById(row).performClick();
        // The picker activity is never built. Only the started intent is needed, to pair with the
        // fabricated RESULT_OK result.
        Intent req = shadowOf(cal).getNextStartedActivity();
        shadowOf(cal).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra("day", day).putExtra("time", time));
    }

    private static void title(CalendarActivity cal, String title) {
        ((EditText) cal.findViewById(R.id.et_activityname)).setText(title);
    }

    private List<Events> events() throws Exception {
        return DatabaseHelper.getHelper(context).getDao(Events.class).queryForAll();
    }

    /** The "event" bundle in which the time list's edit button hands a stored row over. */
    private static Bundle editBundle(Events e) {
        Bundle b = new Bundle();
        b.putInt("id", e.getID());
        b.putString("title", e.getTitle());
        b.putString("startday", e.getStart_day());
        b.putString("starttime", e.getStart_time());
        b.putString("endtime", e.getEnd_time());
        b.putString("event_type", "" + e.getEvent_type());
        b.putInt("remind", e.getRepeat_flg());
        b.putString("endday", e.getEnd_day());
        return b;
    }

    private List<Remind> reminds() throws Exception {
        return DatabaseHelper.getHelper(context).getDao(Remind.class).queryForAll();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The one alarm armed, checked to fire at day+time (to the minute) for the event row id. */
    private ShadowAlarmManager.ScheduledAlarm alarmAt(String dayTime, int id) {
        List<ShadowAlarmManager.ScheduledAlarm> all = alarms().getScheduledAlarms();
        // Exactly one alarm may be scheduled, so a leftover alarm from an earlier save fails here.
        assertEquals(1, all.size());
        ShadowAlarmManager.ScheduledAlarm alarm = all.get(0);
        // The trigger may fall anywhere in the minute that starts at dayTime. For "… 09:45", any
        // time from 09:45:00.000 to 09:45:59.999 passes.
        long expected = Long.parseLong(CommonUtil.timeInMillis(dayTime));
        assertTrue(CommonUtil.stampToDate(alarm.triggerAtTime) + " != " + dayTime,
                alarm.triggerAtTime >= expected && alarm.triggerAtTime < expected + 60000);
        // The saved PendingIntent carries the event row id both as the DB_INDEX extra and as its
        // action string.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(id, fired.getIntExtra("DB_INDEX", -1));
        assertEquals("" + id, fired.getAction());
        return alarm;
    }

    @Test
    public void eventAddedFromPlusPopupIsStoredRemindedAndNotified() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.frame_addToActivity).performClick();
        // The latest popup is the one opened by frame_addToActivity. Its calendarBtn starts
        // CalendarActivity for result, and that request intent is kept so the result can later be
        // returned to main.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.calendarBtn).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        CalendarActivity cal = open(open.intent);

        String tomorrow = day(1);
        title(cal, "会议");
        pick(cal, R.id.ll_start, tomorrow, "10:00");
        // Remind list position 2 shows fifteenMinuteBefore and is stored as remind_type 3. Across
        // these tests, the stored type is the position plus one (5 gives 6).
        choose(cal, R.id.rl_tixing, 2);
        assertEquals(cal.getString(R.string.event_remind_fifteenMinuteBefore), text(cal, R.id.tv_remind));
        // rb_trip is stored as event_type 1.
        cal.findViewById(R.id.rb_trip).performClick();
        cal.findViewById(R.id.btn_done).performClick();

        List<Events> es = events();
        assertEquals(1, es.size());
        Events e = es.get(0);
        assertEquals("会议", e.getTitle());
        assertEquals(tomorrow, e.getStart_day());
        assertEquals("10:00", e.getStart_time());
        // Only the start was picked, so the end defaults to one hour later: 10:00 becomes 11:00.
        assertEquals("11:00", e.getEnd_time());
        assertEquals(1, e.getEvent_type());
        assertEquals(3, e.getRemind_type());
        assertEquals(1, e.getRepeat_flg());
        Remind r = reminds().get(0);
        assertEquals(e.getID(), r.getEventID());
        assertEquals(e.getID(), r.getEvent_id());
        assertEquals(3, r.getRemind_type());
        // remind_date holds the event's start, not the alarm time 15 minutes earlier.
        assertEquals(tomorrow + " 10:00", r.getRemind_date());
        // daily by default: armed at start - 15 min, repeating every day
        ShadowAlarmManager.ScheduledAlarm alarm = alarmAt(tomorrow + " 09:45", e.getID());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        assertTrue(cal.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cal).getResultCode());
        // Passing the screen's result back to main switches its content to FragmentTimeList, whose
        // day list then shows the new event as "day: title".
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(cal).getResultIntent());
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameContent) instanceof FragmentTimeList);
        assertTrue(MainTestSupport.shownDays(MainTestSupport.timeList(main)).contains(tomorrow + ": 会议"));

        // Firing the alarm and idling raises a notification whose id is the event row id. Its
        // title is the event title, its text is the start time, and tapping it opens MainActivity.
        alarms().fireAlarm(alarm);
        idle();
        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(e.getID());
        assertEquals("会议", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("10:00", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void voiceNoteRecordedWhilePressedBecomesTheTitle() throws Exception {
        CalendarActivity cal = openNew();
        // btn_mac swaps the title field for the press-to-talk button.
        cal.findViewById(R.id.btn_mac).performClick();
        assertEquals(View.GONE, cal.findViewById(R.id.et_activityname).getVisibility());
        View talk = cal.findViewById(R.id.btn_talk);
        assertEquals(View.VISIBLE, talk.getVisibility());
        long t = SystemClock.uptimeMillis();
        // The press lasts 3 s of looper time, from DOWN at t to UP at t + 3000. On release the
        // talk button is hidden and the player row shows the length with one decimal, "3.0″".
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.GONE, talk.getVisibility());
        assertEquals(View.VISIBLE, cal.findViewById(R.id.rl_player).getVisibility());
        assertEquals("3.0″", text(cal, R.id.tv_time));

        // No title was typed, so the saved title is the event_viove string. The voice file name
        // ends in .amr and sits in a gartatra directory under external storage.
        pick(cal, R.id.ll_start, day(1), "10:00");
        cal.findViewById(R.id.btn_done).performClick();
        Events e = events().get(0);
        assertEquals(1, e.getVoice_flg());
        assertEquals(cal.getString(R.string.event_viove), e.getTitle());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "gartatra").isDirectory());
        assertTrue(e.getVoice_name().endsWith(".amr"));
    }

    @Test
    public void remindOffInSettingsArmsNoAlarm() throws Exception {
        // The event is saved normally, but with the remind preference set to 0 no alarm is armed,
        // even though the default reminder is left in place.
        SharedPreferencesUtils.setParam(context, "remind", 0);
        CalendarActivity cal = openNew();
        title(cal, "会议");
        pick(cal, R.id.ll_start, day(1), "10:00");
        cal.findViewById(R.id.btn_done).performClick();
        assertEquals(1, events().size());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void saveChecksTitleTimesAndTheNonMemberWindow() throws Exception {
        CalendarActivity cal = openNew();
        // Three rejected saves in turn: an empty title gives eventsname, and an end before the
        // start on the same day gives time_compare.
        cal.findViewById(R.id.btn_done).performClick();
        assertEquals(cal.getString(R.string.eventsname), ShadowToast.getTextOfLatestToast());

        title(cal, "会议");
        pick(cal, R.id.ll_start, day(1), "10:00");
        pick(cal, R.id.ll_end, day(1), "09:00");
        cal.findViewById(R.id.btn_done).performClick();
        assertEquals(cal.getString(R.string.time_compare), ShadowToast.getTextOfLatestToast());

        // not logged in: a start beyond the end of next month is refused
        pick(cal, R.id.ll_start, day(100), "10:00");
        cal.findViewById(R.id.btn_done).performClick();
        assertEquals(cal.getString(R.string.not_vip), ShadowToast.getTextOfLatestToast());
        // None of the three attempts stored a row, and the screen stays open for another try.
        assertTrue(events().isEmpty());
        assertFalse(cal.isFinishing());
    }

    @Test
    public void memberMaySaveBeyondTheWindow() throws Exception {
        // The account's memberEndTime is one year ahead. uid points at it while memberFlg starts
        // as "0", so the screen has to learn membership from AppServer.
        AppServer.Account a = new AppServer.Account();
        a.userId = "70001";
        a.account = "13800000001";
        Calendar next = Calendar.getInstance();
        next.add(Calendar.YEAR, 1);
        a.memberEndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(next.getTime());
        AppServer.ACCOUNTS.put(a.userId, a);
        SharedPreferencesUtils.setParam(context, "uid", a.userId);
        SharedPreferencesUtils.setParam(context, "memberFlg", "0");
        try {
            CalendarActivity cal = openNew();
            // Polls until the screen has written memberFlg "1". A save attempted before then would
            // hit the non-member check.
            assertTrue(MainTestSupport.waitFor(
                    () -> "1".equals(SharedPreferencesUtils.getParam(cal, "memberFlg", ""))));
            title(cal, "远期");
            pick(cal, R.id.ll_start, day(100), "10:00");
            cal.findViewById(R.id.btn_done).performClick();
            assertEquals(1, events().size());
            assertTrue(cal.isFinishing());
        } finally {
            // ACCOUNTS is static on AppServer, so the account is removed even on failure to keep
            // later tests non-members.
            AppServer.ACCOUNTS.remove(a.userId);
        }
    }

    @Test
    public void editingRewritesTheRowItsRemindRowAndItsAlarm() throws Exception {
        CalendarActivity cal = openNew();
        title(cal, "会议");
        pick(cal, R.id.ll_start, day(1), "10:00");
        choose(cal, R.id.rl_tixing, 2);
        cal.findViewById(R.id.btn_done).performClick();
        Events e = events().get(0);

        Bundle b = editBundle(e);
        // opened for edit and left with back: the alarm stays
        open(new Intent().putExtra("event", b)).findViewById(R.id.iv_back).performClick();
        alarmAt(day(1) + " 09:45", e.getID());
        // Opened for edit, the header shows editActivity and the title field is prefilled from the
        // bundle.
        CalendarActivity edit = open(new Intent().putExtra("event", b));
        assertEquals(edit.getString(R.string.editActivity), text(edit, R.id.tv_title));
        assertEquals("会议", text(edit, R.id.et_activityname));
        title(edit, "评审");
        choose(edit, R.id.rl_tixing, 5);
        // Repeat list position 1 is stored as repeat_flg 2, and its label starts with the
        // everyWeek string.
        choose(edit, R.id.rl_repeat, 1);
        assertTrue(text(edit, R.id.tv_repeat).startsWith(edit.getString(R.string.everyWeek)));
        edit.findViewById(R.id.btn_done).performClick();

        // The same row is updated in place (same id, still one row), and its single remind row is
        // rewritten, with remind_time holding the new title.
        assertEquals(1, events().size());
        Events e2 = events().get(0);
        assertEquals(e.getID(), e2.getID());
        assertEquals("评审", e2.getTitle());
        assertEquals(6, e2.getRemind_type());
        assertEquals(2, e2.getRepeat_flg());
        List<Remind> rs = reminds();
        assertEquals(1, rs.size());
        assertEquals(e.getID(), rs.get(0).getEventID());
        assertEquals(e.getID(), rs.get(0).getEvent_id());
        assertEquals(6, rs.get(0).getRemind_type());
        assertEquals("评审", rs.get(0).getRemind_time());
        // "2 hours before", weekly
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarmAt(day(1) + " 08:00", e.getID()).interval);

        // reminder turned off: the old alarm is gone
        CalendarActivity again = open(new Intent().putExtra("event", b));
        choose(again, R.id.rl_tixing, -1);
        again.findViewById(R.id.btn_done).performClick();
        assertEquals(0, reminds().get(0).getRemind_type());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void editingASyncedEventRewritesItsOwnRemindRowAndKeepsTheLink() throws Exception {
        // A remind row for event 99 with type 9 serves as a decoy that the edit must leave
        // untouched.
        Dao<Remind, Integer> rd = DatabaseHelper.getHelper(context).getDao(Remind.class);
        Remind other = new Remind();
        other.setEventID(99);
        other.setEvent_id(99);
        other.setRemind_type(9);
        rd.create(other);
        // as a download stores it: event and remind share the server's event_id, eventID is the row
        int id = MainTestSupport.storeEvent(context, "会议", day(1), day(1), "10:00", 0, 0, 0, 0);
        Dao<Events, Integer> ed = DatabaseHelper.getHelper(context).getDao(Events.class);
        Events e = ed.queryForId(id);
        // The row gets server id 7 and sever_flg 1, so its event_id no longer equals its row id.
        e.setEvent_id(7);
        e.setSever_id(7);
        e.setSever_flg(1);
        e.setEnd_time("11:00");
        ed.update(e);
        Remind r = new Remind();
        r.setEventID(id);
        r.setEvent_id(7);
        r.setRemind_type(3);
        rd.create(r);

        CalendarActivity edit = open(new Intent().putExtra("event", editBundle(e)));
        title(edit, "评审");
        edit.findViewById(R.id.btn_done).performClick();

        // The remind row matched by eventID, the local row id, gets the new title in remind_time.
        // It keeps event_id 7 and delFlg 0.
        Remind after = rd.queryForId(r.getID());
        assertEquals("评审", after.getRemind_time());
        assertEquals(id, after.getEventID());
        assertEquals(7, after.getEvent_id());
        assertEquals(0, after.getDelFlg());
        assertEquals(9, rd.queryForId(other.getID()).getRemind_type());
    }

    @Test
    public void editingAnEventWithoutRemindRowArmsNoAlarm() throws Exception {
        MainTestSupport.storeEvent(context, "会议", day(1), day(2), "10:00", 0, 0, 0, 0);
        CalendarActivity edit = open(new Intent().putExtra("event", editBundle(events().get(0))));
        assertEquals("无", text(edit, R.id.tv_remind));
        edit.findViewById(R.id.btn_done).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(0, events().get(0).getRemind_type());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void weeklyEventStartedWeeksAgoIsArmedForItsNextWeek() throws Exception {
        CalendarActivity cal = openNew();
        title(cal, "周会");
        pick(cal, R.id.ll_start, day(-15), "10:00");
        pick(cal, R.id.ll_end, day(20), "11:00");
        choose(cal, R.id.rl_tixing, 0);
        choose(cal, R.id.rl_repeat, 1);
        cal.findViewById(R.id.btn_done).performClick();
        Events e = events().get(0);
        assertEquals(2, e.getRepeat_flg());
        // three weeks after the start is the first one still ahead
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarmAt(day(6) + " 10:00", e.getID()).interval);
    }

    @Test
    public void movingTheStartEarlierMovesTheEndDay() throws Exception {
        CalendarActivity cal = openNew();
        title(cal, "会议");
        pick(cal, R.id.ll_start, day(3), "10:00");
        pick(cal, R.id.ll_start, day(1), "10:00");
        cal.findViewById(R.id.btn_done).performClick();
        assertEquals(day(1), events().get(0).getEnd_day());
        assertEquals("11:00", events().get(0).getEnd_time());
    }

    /** Drags the wheel up by the given number of items. */
    private static void drag(WheelView wheel, int items) {
        // The first child's height is taken as one item. The finger moves up items + 0.5 heights
        // from the wheel's centre, so the release settles on the item that many places below the
        // current one.
        float h = wheel.getChildAt(0).getHeight();
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - h * (items + 0.5f), 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - h * (items + 0.5f), 0));
    }

    @Test
    public void wheelPickerReturnsTheChosenDayAndTimeAndTheEndFollows() throws Exception {
        CalendarActivity cal = openNew();
        String start = text(cal, R.id.tv_start_day);
        String startTime = text(cal, R.id.tv_start_time);
        // Tapping tv_start_time starts DataChooseDialog with its "year" day array. That array is
        // still being filled after the intent is created, so the test waits for its last slot to
        // be non-null.
        cal.findViewById(R.id.tv_start_time).performClick();
        Intent req = shadowOf(cal).getNextStartedActivity();
        String[] days = req.getStringArrayExtra("year");
        assertTrue(MainTestSupport.waitFor(() -> days[days.length - 1] != null));

        DataChooseDialog d = Robolectric.buildActivity(DataChooseDialog.class, req).setup().get();
        WheelView ymd = (WheelView) d.findViewById(R.id.wl_ymd);
        WheelView hour = (WheelView) d.findViewById(R.id.wl_hour);
        // Both wheels first sit on the screen's current start day and hour.
        int cur = ymd.getCurrentItem();
        assertEquals(start, days[cur]);
        assertEquals(startTime.substring(0, 2), String.format("%02d", hour.getCurrentItem()));
        drag(ymd, 1);
        drag(hour, 2);
        d.findViewById(R.id.tv_ok).performClick();

        String newDay = days[cur + 1];
        // The hour wraps mod 24 and the minutes are kept: 23:30 plus two items gives 01:30.
        String newTime = String.format("%02d", (Integer.parseInt(startTime.substring(0, 2)) + 2) % 24)
                + startTime.substring(2);
        Intent res = shadowOf(d).getResultIntent();
        assertEquals(newDay, res.getStringExtra("day"));
        assertEquals(newTime, res.getStringExtra("time"));

        shadowOf(cal).receiveResult(req, shadowOf(d).getResultCode(), res);
        assertEquals(newDay, text(cal, R.id.tv_start_day));
        assertEquals(newTime, text(cal, R.id.tv_start_time));
        // the end follows one hour after the new start
        assertEquals(CommonUtil.AlladdTime(newDay + " " + newTime).split(" ")[1], text(cal, R.id.tv_end_time));
    }

    @Test
    public void dayHandedFromTheCalendarTabBecomesTheStartDay() throws Exception {
        // FragmentCalendar hands MainActivity the tapped day unpadded ("yyyy-M-d")
        Calendar c = Calendar.getInstance();
        // For example, a tapped day of 2030-1-5 must come back equal to day(3). The screen
        // therefore reformats the extra instead of copying it, and stores that value as both start
        // and end day.
        c.add(Calendar.DAY_OF_MONTH, 3);
        String tapped = new SimpleDateFormat("yyyy-M-d").format(c.getTime());
        CalendarActivity cal = open(new Intent().putExtra("date", tapped));
        assertEquals(day(3), text(cal, R.id.tv_start_day));
        title(cal, "会议");
        cal.findViewById(R.id.btn_done).performClick();
        assertEquals(day(3), events().get(0).getStart_day());
        assertEquals(day(3), events().get(0).getEnd_day());
    }
}
