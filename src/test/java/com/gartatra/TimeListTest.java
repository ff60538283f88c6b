/*
 * Robolectric tests for MainActivity's time-list tab, its event and memo popups, CheatActivity and
 * SearchActivity. Each test writes events, reminders, memos or search history straight into the
 * database, sets the shared preferences that change what the list shows, and starts MainActivity
 * through start(). It then reads or taps rows through the MainTestSupport helpers. Dialog buttons
 * are clicked in the latest ShadowDialog, and every outcome is checked both on screen and in the
 * tables. controller always holds the most recently started MainActivity, so a test can pause and
 * resume it.
 */
package com.gartatra;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartatra.activity.SearchActivity;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Events;
import com.gartatra.dbbean.History;
import com.gartatra.dbbean.Memo;
import com.gartatra.dbbean.Remind;
import com.gartatra.dbdao.HistoryDao;
import com.gartatra.dbdao.MemoDao;
import com.gartatra.dbdao.RemindDao;
import com.gartatra.receiver.Reminder;
import com.gartatra.ui.CheatActivity;
import com.gartatra.utils.SharedPreferencesUtils;
import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import standin.AppServer;

import static com.gartatra.MainTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Time-list tab: days, repeats, past events, the event and memo popups, voice notes, search. */
@RunWith(RobolectricTestRunner.class)
public class TimeListTest {
    private Context ctx;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        AppServer.start();
        ctx = RuntimeEnvironment.getApplication();
    }

    private MainActivity start() {
        // Idling after setup lets the posted loads fill the list before the test reads it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    private String no() {
        // The text a day shows when it has no events.
        return ctx.getString(R.string.no);
    }

    @SuppressWarnings("unchecked")
    private <T> Dao<T, Integer> dao(Class<T> type) throws java.sql.SQLException {
        // Typed with Integer keys, so queryForId takes the int IDs that storeEvent returns.
        return DatabaseHelper.getHelper(ctx).getDao(type);
    }

    private static void settle() {
        // Advances the main looper's clock by 200 ms, so tasks posted with a delay up to that
        // long, such as the refresh and the scroll, also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Clicks view id in the latest dialog. */
    private static void inDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // Idling after the click runs the work the click handler posted.
        idle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysEventShowsWithPlaceholdersForTheNextTwoDays() {
        storeEvent(ctx, "Meeting", day(0), day(0), "10:00", 0, 0, 0, 0);
        ExpandableListView list = timeList(start());
        // Today shows its one event, and the next two days are still listed, each with the
        // no-events text.
        assertEquals(Arrays.asList(day(0) + ": Meeting", day(1) + ": " + no(), day(2) + ": " + no()), shownDays(list));
        View g0 = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertEquals(ctx.getString(R.string.today_date), text(g0, R.id.tv_today));
    }

    @Test
    public void repeatedEventsShowOnEachDayWithTheirType() {
        storeEvent(ctx, "Gym", day(0), day(2), "07:00", 1, 2, 0, 0);
        storeEvent(ctx, "Review", day(0), day(14), "09:00", 2, 0, 0, 0);
        ExpandableListView list = timeList(start());
        // Gym shows on each day of its range, and Review on every seventh day; two events on the
        // same day are joined with " | ".
        assertEquals(Arrays.asList(day(0) + ": Gym | Review", day(1) + ": Gym", day(2) + ": Gym",
                day(7) + ": Review", day(14) + ": Review"), shownDays(list));
        // a copy on a later day keeps the stored type (life): its icon is icon2, not work's icon0
        ImageView type = (ImageView) childView(list, 1, 0, null).findViewById(R.id.iv_type);
        assertEquals(R.mipmap.icon2, shadowOf(type.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pastEventsShowOnPullOnlyWithExpireAndTodayIsJumpedTo() throws Exception {
        storeEvent(ctx, "Old", day(-10), day(-1), "08:00", 1, 0, 0, 0);
        MainActivity a = start();
        // Without the expire preference, pull-to-refresh is off and the list starts at today.
        assertFalse(a.findViewById(R.id.swipe_container).isEnabled());
        assertEquals(day(0), timeList(a).getExpandableListAdapter().getGroup(0));

        SharedPreferencesUtils.setParam(ctx, "expire", 1);
        a = start();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.swipe_container);
        assertTrue(swipe.isEnabled());
        // The refresh listener is private, so it is read by reflection and called directly,
        // standing in for a pull gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        settle();
        ExpandableListView list = timeList(a);
        assertEquals(day(-10) + ": Old", shownDays(list).get(0));
        // 13 groups: the ten past days from -10 to -1, then today and the two days after it, which
        // puts today at group 10.
        assertEquals(13, list.getExpandableListAdapter().getGroupCount());
        // the month badge of a past day shows text, not a resource number
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_MONTH, -10);
        // The expected badge is the month number followed by the month text, with the
        // current-month suffix when day -10 falls in this month.
        String month = (first.get(Calendar.MONTH) + 1) + ctx.getString(R.string.month);
        if (first.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
            month += "(" + ctx.getString(R.string.tomonth) + ")";
        }
        assertEquals(month, text(list.getExpandableListAdapter().getGroupView(0, true, null, list), R.id.tv_month));

        int today = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(10));
        // Today starts below the visible rows; clicking imageView11 must scroll it into view.
        assertTrue(today > list.getLastVisiblePosition());
        a.findViewById(R.id.imageView11).performClick();
        settle();
        assertTrue(today >= list.getFirstVisiblePosition() && today <= list.getLastVisiblePosition());
    }

    @Test
    public void eventPopupEditsMarksDoneAndDeletesWithReminder() throws Exception {
        int id = storeEvent(ctx, "Report", day(0), day(0), "23:00", 0, 0, 0, 0);
        int other = storeEvent(ctx, "Call", day(1), day(1), "10:00", 0, 1, 0, 0);
        Remind r = new Remind();
        r.setEventID(id);
        // This reminder row belongs to Report and is checked after Report is deleted at the end.
        new RemindDao(ctx).add(r);
        MainActivity a = start();

        // edit hands the row to CalendarActivity in the "event" bundle
        tapChild(timeList(a), 0, 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        // The done box starts unchecked because Report was stored with done flag 0.
        assertFalse(((CheckBox) menu.findViewById(R.id.down_img)).isChecked());
        inDialog(R.id.edit_img);
        assertFalse(menu.isShowing());
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getBundleExtra("event").getInt("id"));
        assertEquals("Report", edit.getBundleExtra("event").getString("title"));

        // done: stored, and hidden while done events are not shown (eventend 0)
        tapChild(timeList(a), 0, 0);
        inDialog(R.id.down_img);
        assertEquals(1, dao(Events.class).queryForId(id).getDone_flg());
        // With eventend unset, the done Report is hidden, leaving today with the no-events text.
        assertEquals(day(0) + ": " + no(), shownDays(timeList(a)).get(0));

        // delete after confirming: row marked deleted, its alarm cancelled
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Reminder.remind(ctx, day(1), "10:00", 2, other, 0);
        // Counted after arming Call's alarm, so deleting Call must leave exactly one alarm fewer.
        int armed = shadowOf(am).getScheduledAlarms().size();
        tapChild(timeList(a), 1, 0);
        inDialog(R.id.delete_img);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.del), text(confirm.getWindow().getDecorView(), R.id.message));
        inDialog(R.id.positiveButton);
        assertFalse(confirm.isShowing());
        // The row stays in the table with its delete flag set.
        assertEquals(1, dao(Events.class).queryForId(other).getDelFlg());
        assertEquals(armed - 1, shadowOf(am).getScheduledAlarms().size());
        assertEquals(day(1) + ": " + no(), shownDays(timeList(a)).get(1));

        // deleting "Report" (shown again with eventend 1) marks its reminder row deleted too
        SharedPreferencesUtils.setParam(ctx, "eventend", 1);
        a = start();
        tapChild(timeList(a), 0, 0);
        inDialog(R.id.delete_img);
        inDialog(R.id.positiveButton);
        // Only one reminder row exists, so get(0) is Report's row.
        Remind after = dao(Remind.class).queryForAll().get(0);
        assertEquals(1, after.getDelFlg());
        assertTrue(after.getUpdateTime() != null);
    }

    @Test
    public void reusedRowsDropTheStrikeLineAndShowTheAmPmLabel() {
        storeEvent(ctx, "Done one", day(1), day(1), "06:00", 0, 0, 1, 1);
        storeEvent(ctx, "Open one", day(1), day(1), "15:00", 0, 0, 0, 0);
        SharedPreferencesUtils.setParam(ctx, "eventend", 1);
        ExpandableListView list = timeList(start());
        int g = groupOf(list, day(1));
        View row = childView(list, g, 0, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.line).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_am).getVisibility());
        // Passing the first row back in makes the adapter reuse it, so the done row's strike line
        // must be hidden again and the am/pm label shown, reading "pm" for 15:00.
        row = childView(list, g, 1, row);
        assertEquals("Open one", rowTitle(row));
        assertEquals(View.GONE, row.findViewById(R.id.line).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_am).getVisibility());
        assertEquals("pm", text(row, R.id.tv_am));
    }

    @Test
    public void voiceEventsShowTheirLengthPlayAndOpenTheVoiceMenu() throws Exception {
        File voice = new File(Environment.getExternalStorageDirectory(), "gartatra/note.amr");
        voice.getParentFile().mkdirs();
        voice.createNewFile();
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
        // The 3000 ms length is registered for both the URI form and the path form of the file, so
        // it is found whichever one the player is given.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(voice).toString()), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), info);
        int id = storeEvent(ctx, " ", day(0), day(0), "12:00", 0, 0, 0, 0, "note.amr");
        // gone.amr has no file on disk.
        storeEvent(ctx, " ", day(1), day(1), "12:00", 0, 0, 0, 0, "gone.amr");

        ExpandableListView list = timeList(start());
        View row = childView(list, 0, 0, null);
        // 3000 ms is shown as 3 followed by a double prime.
        assertEquals("3\u2033", text(row, R.id.tv_time));
        // a voice event whose file is missing shows the voice-event label
        assertEquals(ctx.getString(R.string.event_viove), rowTitle(childView(list, 1, 0, null)));

        View anim = row.findViewById(R.id.id_recorder_anim);
        row.findViewById(R.id.rl_player).performClick();
        assertTrue(anim.getBackground() instanceof AnimationDrawable);
        // Four seconds is past the 3000 ms playback, so completion has removed the playing
        // animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(anim.getBackground() instanceof AnimationDrawable);

        tapChild(list, 0, 0);
        // The popup for a voice event uses deleteImg, not the delete_img id used for text events.
        inDialog(R.id.deleteImg);
        inDialog(R.id.positiveButton);
        assertEquals(1, dao(Events.class).queryForId(id).getDelFlg());
    }

    @Test
    public void memoPanelFiltersTicksUnticksEditsAndDeletes() throws Exception {
        for (String t : new String[]{"Milk", "Bread"}) {
            Memo m = new Memo();
            m.setMemo_title(t);
            new MemoDao(ctx).add(m);
        }
        MainActivity a = start();
        a.findViewById(R.id.beiwang).performClick();
        assertTrue(a.findViewById(R.id.linear_Cheat).isShown());
        // Bread is listed above Milk; queryForId(1) below is Milk, the first one added.
        assertEquals(Arrays.asList("Bread", "Milk"), texts(memoList(a), R.id.memo_title));

        // tick, untick and tick the same row: each click is stored
        CheckBox box = (CheckBox) row(memoList(a), 1).findViewById(R.id.memo_check);
        for (int done : new int[]{1, 0, 1}) {
            box.performClick();
            // Each click is written at once: done flag 1, then 0, then 1.
            assertEquals(done, dao(Memo.class).queryForId(1).getMemo_done_flg());
        }
        Spinner filter = (Spinner) a.findViewById(R.id.spinner2);
        String[][] shown = {{"Bread", "Milk"}, {"Milk"}, {"Bread"}};
        // A Spinner only notifies its listener when the selection changes, so the order 1, 2, 0
        // starts away from the initial 0; index 1 shows only the done Milk, index 2 only the open
        // Bread.
        for (int i : new int[]{1, 2, 0}) {
            filter.setSelection(i);
            idle();
            assertEquals(Arrays.asList(shown[i]), texts(memoList(a), R.id.memo_title));
        }

        // edit: CheatActivity shows the memo and its state, saves the change to that row
        ListView memos = memoList(a);
        memos.performItemClick(row(memos, 1), 1, 1);
        inDialog(R.id.editImg);
        CheatActivity c = Robolectric.buildActivity(CheatActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        EditText et = (EditText) c.findViewById(R.id.et_memo);
        Spinner done = (Spinner) c.findViewById(R.id.spinner);
        assertEquals("Milk", et.getText().toString());
        // Position 1 of the state spinner reflects Milk's done flag, which was 1 after the last
        // tick.
        assertEquals(1, done.getSelectedItemPosition());
        et.setText("Oat milk");
        done.setSelection(0);
        c.findViewById(R.id.btn_save).performClick();
        Memo milk = dao(Memo.class).queryForId(1);
        assertEquals("Oat milk", milk.getMemo_title());
        assertEquals(0, milk.getMemo_done_flg());
        // Still two rows, so saving updated Milk instead of adding a new memo.
        assertEquals(2, dao(Memo.class).countOf());

        // delete after confirming
        controller.pause().resume();
        idle();
        memos = memoList(a);
        memos.performItemClick(row(memos, 0), 0, 0);
        inDialog(R.id.deleteImg);
        inDialog(R.id.positiveButton);
        // Row 0 is Bread (ID 2); deleting it sets its delete flag rather than removing the row.
        assertEquals(1, dao(Memo.class).queryForId(2).getDelFlg());
        assertEquals(Arrays.asList("Oat milk"), texts(memoList(a), R.id.memo_title));
    }

    @Test
    public void searchSavesTheTermAndListsOnlyMatchingEvents() throws Exception {
        storeEvent(ctx, "Dentist", day(3), day(3), "10:00", 0, 0, 0, 0);
        storeEvent(ctx, "Lunch", day(4), day(4), "12:00", 0, 0, 0, 0);
        History h = new History();
        h.setHistory_title("older");
        new HistoryDao(ctx).add(h);
        MainActivity a = start();
        a.findViewById(R.id.image_search).performClick();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), req.intent.getComponent().getClassName());

        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, req.intent).setup().get();
        EditText et = (EditText) s.findViewById(R.id.et_search);
        et.setText("Dent");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search key finishes the screen and returns the term in the "content" extra.
        assertTrue(s.isFinishing());
        Intent result = shadowOf(s).getResultIntent();
        assertEquals("Dent", result.getStringExtra("content"));

        controller.pause();
        // The result is delivered between pause and resume, the same order the platform uses.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, result);
        controller.resume();
        idle();
        // Only Dentist matches "Dent": Lunch on day 4 is dropped, and days 0 to 2 keep their
        // placeholders.
        assertEquals(Arrays.asList(day(0) + ": " + no(), day(1) + ": " + no(), day(2) + ": " + no(), day(3) + ": Dentist"),
                shownDays(timeList(a)));

        // history newest first; a row returns its title; clear field; clear history; cancel
        s = Robolectric.buildActivity(SearchActivity.class, req.intent).setup().get();
        ListView hist = (ListView) s.findViewById(R.id.listView);
        // The term just searched was saved and is listed above the older entry.
        assertEquals(Arrays.asList("Dent", "older"), texts(hist, R.id.tv_title));
        hist.performItemClick(row(hist, 1), 1, 1);
        assertEquals("older", shadowOf(s).getResultIntent().getStringExtra("content"));
        s = Robolectric.buildActivity(SearchActivity.class, req.intent).setup().get();
        et = (EditText) s.findViewById(R.id.et_search);
        et.setText("x");
        s.findViewById(R.id.iv_del).performClick();
        assertEquals("", et.getText().toString());
        s.findViewById(R.id.rl_search).performClick();
        // rl_search empties both the shown history and the History table.
        assertEquals(0, ((ListView) s.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(0, dao(History.class).countOf());
        s.findViewById(R.id.tv_cancel).performClick();
        assertTrue(s.isFinishing());
    }
}
