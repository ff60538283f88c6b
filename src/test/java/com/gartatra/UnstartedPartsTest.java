package com.gartatra;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Events;
import com.gartatra.service.Monitor;
import com.gartatra.service.PollingService;
import com.gartatra.service.TimeService;
import com.gartatra.utils.CommonUtil;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens and services that nothing in the app starts, run by an explicit intent (job 11). */
@RunWith(RobolectricTestRunner.class)
public class UnstartedPartsTest {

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
        e.setStart(Long.parseLong(CommonUtil.timeInMillis("2030-05-06 09:30")));
        dao.create(e);

        ServiceController<PollingService> service = Robolectric.buildService(PollingService.class,
                new Intent(context, PollingService.class).putExtra("DB_INDEX", e.getID())).create().startCommand(0, 1);
        ShadowNotificationManager nm = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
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
            Date start = new Date(now + (int) rows[i][1] * 60000L);
            Date end = new Date(start.getTime() + (int) rows[i][2] * 86400000L);
            Events e = new Events();
            e.setTitle((String) rows[i][0]);
            e.setStart_day(dayFormat.format(start));
            e.setEnd_day(dayFormat.format(end));
            e.setStart_time(timeFormat.format(start));
            e.setEnd_time(timeFormat.format(start));
            e.setStart(Long.parseLong(CommonUtil.timeInMillis(e.getStart_day() + " " + e.getStart_time())));
            e.setRepeat_flg((int) rows[i][3]);
            e.setRemind_type((int) rows[i][4]);
            dao.create(e);
            ids[i] = e.getID();
        }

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
            for (int i = 0; i < 200 && (nm.getNotification(ids[1]) == null || nm.getNotification(ids[2]) == null
                    || nm.getNotification(ids[3]) == null); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(500);
            }
        } finally {
            service.destroy();
        }
        for (Thread t : started) {
            t.join(10000);
            assertFalse("polling thread still runs after destroy", t.isAlive());
        }

        assertNull("notice of a reminder whose time passed", nm.getNotification(ids[0]));
        assertNotNull("no notice of the daily repeat", nm.getNotification(ids[1]));
        assertNotNull("no notice of the first Call", nm.getNotification(ids[2]));
        assertNotNull("no notice of the second Call", nm.getNotification(ids[3]));
        assertEquals("Gym", nm.getNotification(ids[1]).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Call", nm.getNotification(ids[3]).extras.getString(Notification.EXTRA_TITLE));
    }

    /** Monitor runs one check timer however often it is started, and none after destroy. */
    @Test
    public void monitorRunsOneTimerUntilDestroyed() throws Exception {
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
        for (int i = 0; i < 40 && timers.getAsInt() == before; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        int running = timers.getAsInt() - before;
        monitor.destroy();
        for (int i = 0; i < 40 && timers.getAsInt() != before; i++) {
            Thread.sleep(50);
        }

        assertEquals("check timers while started twice", 1, running);
        assertEquals("check timers left after destroy", before, timers.getAsInt());
    }
}
