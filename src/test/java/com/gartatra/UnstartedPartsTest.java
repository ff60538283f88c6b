/*
 * Runs screens and services under Robolectric by building each one directly from an intent, then
 * checks what it visibly produces. The checks cover the fragments and pages a screen shows, the
 * result an activity finishes with, the notices posted to the shadow NotificationManager, and the
 * threads or timers a service leaves alive. Events are written to the app's database first,
 * through MainTestSupport.storeEvent or the Events DAO, so each screen or service finds them when
 * it starts. The thread tests destroy their service before checking that its threads have ended.
 */
package com.gartatra;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.gartatra.activity.GroupAddActivity;
import com.gartatra.activity.GroupMainActivity;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Events;
import com.gartatra.dbbean.LsRemind;
import com.gartatra.receiver.AlarmReminder;
import com.gartatra.service.Monitor;
import com.gartatra.service.PollingService;
import com.gartatra.service.TimeService;
import com.gartatra.ui.EventRepeat;
import com.gartatra.utils.CommonUtil;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import static com.gartatra.MainTestSupport.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens and services that nothing in the app starts, run by an explicit intent (job 11). */
@RunWith(RobolectricTestRunner.class)
public class UnstartedPartsTest {


    @Test
    public void groupAddScreenShowsItsPage() {
        // setup() runs create, start, postCreate, resume and visible, so the page the screen puts
        // into R.id.content should already be attached and shown when the checks run.
        GroupAddActivity a = Robolectric.buildActivity(GroupAddActivity.class).setup().get();
        Fragment page = a.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(page instanceof GroupAddFragment);
        assertTrue(page.isVisible());
    }

    @Test
    public void groupMainScreenShowsFriendAndClassPages() {
        GroupMainActivity a = Robolectric.buildActivity(GroupMainActivity.class).setup().get();
        // Runs whatever the main looper still has queued, so pages added by posted work are in
        // place before the fragments are listed.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        List<String> pages = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only fragments whose view sits directly in the pager count, so other fragments the
            // activity holds are left out. The list keeps the fragment manager's order.
            if (f.getView() != null && f.getView().getParent() == pager) {
                pages.add(f.getClass().getSimpleName());
            }
        }
        // The names are checked as the classes spell them, and the order puts the friend page
        // before the class page; the next line expects the pager to open on that first page.
        assertEquals(List.of("FramentGroupFriend", "FragmentGroupClass"), pages);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void eventRepeatReturnsTheChoiceAndDoneKeepsTheCurrentOne() {
        // strRepeat carries the current choice in. The same intent starts both screens, so each
        // one starts from "2".
        Intent in = new Intent().putExtra("strRepeat", "2");
        EventRepeat done = Robolectric.buildActivity(EventRepeat.class, in).setup().get();
        // Pressing done without picking a row must hand back the incoming "2" unchanged, with
        // RESULT_OK.
        done.findViewById(R.id.repeatDone).performClick();
        assertTrue(done.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        assertEquals("2", shadowOf(done).getResultIntent().getStringExtra("strRepeat"));

        EventRepeat row = Robolectric.buildActivity(EventRepeat.class, in).setup().get();
        // A click on the every-month row both picks and finishes, so the result is "3" rather than
        // the "2" it started with.
        row.findViewById(R.id.linear_everyMonth).performClick();
        assertTrue(row.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(row).getResultCode());
        assertEquals("3", shadowOf(row).getResultIntent().getStringExtra("strRepeat"));
    }

    /** The reminder screen shows its event and closes on OK. */
    @Test
    public void alarmReminderShowsItsEventAndClosesOnOk() {
        Context context = RuntimeEnvironment.getApplication();
        // The id of the stored row goes in as DB_INDEX. The screen is expected to show that row's
        // start time and title.
        int id = MainTestSupport.storeEvent(context, "会议", day(1), day(1), "10:00", 0, 0, 0, 0);
        AlarmReminder a = Robolectric.buildActivity(AlarmReminder.class,
                new Intent(context, AlarmReminder.class).putExtra("DB_INDEX", id)).setup().get();
        assertEquals("10:00", ((TextView) a.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("会议", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
        // A click on tv_enter, the OK control, must finish the activity.
        a.findViewById(R.id.tv_enter).performClick();
        assertTrue(a.isFinishing());
    }

    /** An alarm whose event was deleted since opens the reminder screen without texts. */
    @Test
    public void alarmReminderForADeletedEventOpensEmpty() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int id = MainTestSupport.storeEvent(context, "会议", day(1), day(1), "10:00", 0, 0, 0, 0);
        // Deleting the row after taking its id leaves DB_INDEX naming nothing. The screen must
        // still get through setup() and leave the content text empty.
        DatabaseHelper.getHelper(context).getDao(Events.class).deleteById(id);
        AlarmReminder a = Robolectric.buildActivity(AlarmReminder.class,
                new Intent(context, AlarmReminder.class).putExtra("DB_INDEX", id)).setup().get();
        assertEquals("", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
    }

    /**
     * TimeService's reminders (built by TaskUtil) on a device outside GMT+8: each occurrence of a
     * daily event is reminded 15 minutes early in the device's zone, and an event without a
     * reminder gets none.
     */
    @Test
    public void timeServiceRemindsEachOccurrenceAtItsOwnTimeInTheDeviceZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Moving the default zone to UTC means a reminder time computed in a fixed zone would miss
        // the expected local times. The old zone is restored in finally, so later tests keep
        // theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            Context context = RuntimeEnvironment.getApplication();
            Dao<Events, Integer> dao = DatabaseHelper.getHelper(context).getDao(Events.class);
            // This event spans day(1) to day(2) at 10:00 and is expected to repeat daily, which
            // gives two occurrences.
            int daily = MainTestSupport.storeEvent(context, "晨会", day(1), day(2), "10:00", 1, 0, 0, 0);
            Events e = dao.queryForId(daily);
            // remind_type is set through the DAO after storing. The check below expects 3 to mean
            // 15 minutes early, so 10:00 gives 09:45.
            e.setRemind_type(3);
            dao.update(e);
            // This event has no remind type set, so it must add no reminder.
            MainTestSupport.storeEvent(context, "午饭", day(1), day(1), "12:00", 0, 0, 0, 0);

            // Only create() runs, so the list is read as it was built on creation, before any
            // start command.
            TimeService service = Robolectric.buildService(TimeService.class).create().get();
            // The list is private and is read by reflection. The test breaks if the field is
            // renamed or retyped.
            Field f = TimeService.class.getDeclaredField("list");
            f.setAccessible(true);
            List<LsRemind> list = (List<LsRemind>) f.get(service);

            // Two entries, one per day of the daily event. Index i is expected to fall on
            // day(1+i), so the list must be in time order.
            assertEquals(2, list.size());
            for (int i = 0; i < 2; i++) {
                // The expected stamp for occurrence i is day(1+i) at 09:45, parsed by
                // CommonUtil.timeInMillis in the current default zone, which is UTC here.
                long expected = Long.parseLong(CommonUtil.timeInMillis(day(1 + i) + " 09:45"));
                assertEquals(daily, list.get(i).getRemind_id());
                // A one-second window allows for a stamp that carries extra milliseconds. On
                // failure, the message prints the actual time as a date.
                assertTrue(CommonUtil.stampToDate(list.get(i).getTime()) + " != " + day(1 + i) + " 09:45",
                        list.get(i).getTime() >= expected && list.get(i).getTime() < expected + 1000);
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }


    /** PollingService posts the event whose index its start intent carries. */
    @Test
    public void pollingServiceNotifiesTheEventOfItsStartIntent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Dao<Events, Integer> dao = DatabaseHelper.getHelper(context).getDao(Events.class);
        Events e = new Events();
        e.setTitle("Dentist");
        e.setStart_day("2030-05-06");
        e.setEnd_day("2030-05-06");
        e.setStart_time("09:30");
        e.setEnd_time("10:30");
        // start is the 09:30 stamp in millis. The notice is expected to show the title and
        // start_time set here.
        e.setStart(Long.parseLong(CommonUtil.timeInMillis("2030-05-06 09:30")));
        dao.create(e);

        ServiceController<PollingService> service = Robolectric.buildService(PollingService.class,
                new Intent(context, PollingService.class).putExtra("DB_INDEX", e.getID())).create().startCommand(0, 1);
        ShadowNotificationManager nm = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // The notice may be posted from another thread, so waitFor is expected to retry the check
        // until a notification whose id is the event's id appears or time runs out. The service is
        // destroyed either way before the asserts.
        boolean posted = MainTestSupport.waitFor(() -> nm.getNotification(e.getID()) != null);
        service.destroy();

        assertTrue("no notification for the event of the start intent", posted);
        Notification n = nm.getNotification(e.getID());
        assertEquals("Dentist", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("09:30", n.extras.getString(Notification.EXTRA_TEXT));
    }

    /**
     * TimeService, started twice, runs one polling thread that ends at destroy; its first check
     * (a minute after the start) notifies every due reminder: past a passed one, of two events
     * with one title, and of a daily repeat's copy with its offset.
     */
    @Test
    public void timeServicePollsOnceAndNotifiesEveryDueReminder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Dao<Events, Integer> dao = DatabaseHelper.getHelper(context).getDao(Events.class);
        // Every start time is an offset from this one clock reading, so the due windows in the
        // rows line up with each other.
        long now = System.currentTimeMillis();
        // title, start in minutes from now, days from start to end, repeat_flg, remind_type
        Object[][] rows = {
                {"Report", 25, 0, 0, 4},   // 30 minutes before: passed, heads the sorted list
                {"Gym", 6, 2, 1, 2},       // daily, 5 minutes before: due
                {"Call", 3, 0, 0, 1},      // at the start: due
                {"Call", 3, 0, 0, 1},      // the same title: due as well
        };
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        int[] ids = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // Start is now plus the row's minutes, and end adds whole days. The daily Gym row
            // therefore runs two days past its start.
            Date start = new Date(now + (int) rows[i][1] * 60000L);
            Date end = new Date(start.getTime() + (int) rows[i][2] * 86400000L);
            Events e = new Events();
            e.setTitle((String) rows[i][0]);
            e.setStart_day(dayFormat.format(start));
            e.setEnd_day(dayFormat.format(end));
            e.setStart_time(timeFormat.format(start));
            e.setEnd_time(timeFormat.format(start));
            // start is rebuilt from the formatted day and minute, not taken from the Date, so it
            // is cut down to the minute.
            e.setStart(Long.parseLong(CommonUtil.timeInMillis(e.getStart_day() + " " + e.getStart_time())));
            e.setRepeat_flg((int) rows[i][3]);
            e.setRemind_type((int) rows[i][4]);
            dao.create(e);
            ids[i] = e.getID();
        }

        // Finds the live TimeService.TestThread threads. Taking this set before and after the
        // start and removing the old ones leaves only the threads this service started, even if
        // earlier tests left some running.
        Supplier<List<Thread>> pollers = () -> {
            List<Thread> alive = new ArrayList<>();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof TimeService.TestThread && t.isAlive()) {
                    alive.add(t);
                }
            }
            return alive;
        };
        List<Thread> before = pollers.get();
        ServiceController<TimeService> service = Robolectric.buildService(TimeService.class).create()
                .startCommand(0, 1).startCommand(0, 2);
        List<Thread> started = pollers.get();
        started.removeAll(before);
        ShadowNotificationManager nm = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        try {
            assertEquals("polling threads after two starts", 1, started.size());
            // Waits up to 200 rounds of 500 ms (about 100 seconds) for the three due notices,
            // idling the main looper each round so work posted to it runs. The passed reminder is
            // not waited for because it must never appear.
            for (int i = 0; i < 200 && (nm.getNotification(ids[1]) == null || nm.getNotification(ids[2]) == null
                    || nm.getNotification(ids[3]) == null); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(500);
            }
        } finally {
            // destroy runs in finally, so the poller is stopped even when the count assertion
            // fails.
            service.destroy();
        }
        for (Thread t : started) {
            // Each new poller gets up to 10 seconds to end after destroy.
            t.join(10000);
            assertFalse("polling thread still runs after destroy", t.isAlive());
        }

        // Report's reminder comes 30 minutes before a start 25 minutes away, so it fell 5 minutes
        // before now and must give no notice.
        assertNull("notice of a reminder whose time passed", nm.getNotification(ids[0]));
        // Gym starts in 6 minutes with a 5-minute lead, so its reminder falls due one minute from
        // now, at the first check.
        assertNotNull("no notice of the daily repeat", nm.getNotification(ids[1]));
        assertNotNull("no notice of the first Call", nm.getNotification(ids[2]));
        // Both Call rows share a title and a start, yet each is checked under its own event id.
        assertNotNull("no notice of the second Call", nm.getNotification(ids[3]));
        assertEquals("Gym", nm.getNotification(ids[1]).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Call", nm.getNotification(ids[3]).extras.getString(Notification.EXTRA_TITLE));
    }

    /** Monitor runs one check timer however often it is started, and none after destroy. */
    @Test
    public void monitorRunsOneTimerUntilDestroyed() throws Exception {
        // Counts live threads named with the "Timer-" prefix that java.util.Timer gives its
        // unnamed threads. Timers anywhere in the JVM count too, so a baseline is taken first.
        IntSupplier timers = () -> {
            int n = 0;
            Set<Thread> threads = Thread.getAllStackTraces().keySet();
            for (Thread t : threads) {
                if (t.getName().startsWith("Timer-") && t.isAlive()) {
                    n++;
                }
            }
            return n;
        };
        int before = timers.getAsInt();
        ServiceController<Monitor> monitor = Robolectric.buildService(Monitor.class).create()
                .startCommand(0, 1).startCommand(0, 2);
        // Waits up to 40 × 50 ms = 2 s for a new timer thread, then 500 ms more, so a second timer
        // from the second start would also be counted.
        for (int i = 0; i < 40 && timers.getAsInt() == before; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        int running = timers.getAsInt() - before;
        monitor.destroy();
        // After destroy, waits up to 2 s for the count to fall back to the baseline, since a
        // timer's thread may end a little after destroy returns.
        for (int i = 0; i < 40 && timers.getAsInt() != before; i++) {
            Thread.sleep(50);
        }

        assertEquals("check timers while started twice", 1, running);
        assertEquals("check timers left after destroy", before, timers.getAsInt());
    }
}
