package com.gartatra;

import android.app.Activity;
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
import com.gartatra.service.TimeService;
import com.gartatra.ui.EventRepeat;
import com.gartatra.utils.CommonUtil;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static com.gartatra.MainTestSupport.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens and services that nothing in the app starts, run by an explicit intent (job 11). */
@RunWith(RobolectricTestRunner.class)
public class UnstartedPartsTest {

    @Test
    public void groupAddScreenShowsItsPage() {
        GroupAddActivity a = Robolectric.buildActivity(GroupAddActivity.class).setup().get();
        Fragment page = a.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(page instanceof GroupAddFragment);
        assertTrue(page.isVisible());
    }

    @Test
    public void groupMainScreenShowsFriendAndClassPages() {
        GroupMainActivity a = Robolectric.buildActivity(GroupMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        List<String> pages = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().getParent() == pager) {
                pages.add(f.getClass().getSimpleName());
            }
        }
        assertEquals(List.of("FramentGroupFriend", "FragmentGroupClass"), pages);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void eventRepeatReturnsTheChoiceAndDoneKeepsTheCurrentOne() {
        Intent in = new Intent().putExtra("strRepeat", "2");
        EventRepeat done = Robolectric.buildActivity(EventRepeat.class, in).setup().get();
        done.findViewById(R.id.repeatDone).performClick();
        assertTrue(done.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        assertEquals("2", shadowOf(done).getResultIntent().getStringExtra("strRepeat"));

        EventRepeat row = Robolectric.buildActivity(EventRepeat.class, in).setup().get();
        row.findViewById(R.id.linear_everyMonth).performClick();
        assertTrue(row.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(row).getResultCode());
        assertEquals("3", shadowOf(row).getResultIntent().getStringExtra("strRepeat"));
    }

    /** The reminder screen shows its event and closes on OK. */
    @Test
    public void alarmReminderShowsItsEventAndClosesOnOk() {
        Context context = RuntimeEnvironment.getApplication();
        int id = MainTestSupport.storeEvent(context, "会议", day(1), day(1), "10:00", 0, 0, 0, 0);
        AlarmReminder a = Robolectric.buildActivity(AlarmReminder.class,
                new Intent(context, AlarmReminder.class).putExtra("DB_INDEX", id)).setup().get();
        assertEquals("10:00", ((TextView) a.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("会议", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
        a.findViewById(R.id.tv_enter).performClick();
        assertTrue(a.isFinishing());
    }

    /** An alarm whose event was deleted since opens the reminder screen without texts. */
    @Test
    public void alarmReminderForADeletedEventOpensEmpty() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int id = MainTestSupport.storeEvent(context, "会议", day(1), day(1), "10:00", 0, 0, 0, 0);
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
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            Context context = RuntimeEnvironment.getApplication();
            Dao<Events, Integer> dao = DatabaseHelper.getHelper(context).getDao(Events.class);
            int daily = MainTestSupport.storeEvent(context, "晨会", day(1), day(2), "10:00", 1, 0, 0, 0);
            Events e = dao.queryForId(daily);
            e.setRemind_type(3);
            dao.update(e);
            MainTestSupport.storeEvent(context, "午饭", day(1), day(1), "12:00", 0, 0, 0, 0);

            TimeService service = Robolectric.buildService(TimeService.class).create().get();
            Field f = TimeService.class.getDeclaredField("list");
            f.setAccessible(true);
            List<LsRemind> list = (List<LsRemind>) f.get(service);

            assertEquals(2, list.size());
            for (int i = 0; i < 2; i++) {
                long expected = Long.parseLong(CommonUtil.timeInMillis(day(1 + i) + " 09:45"));
                assertEquals(daily, list.get(i).getRemind_id());
                assertTrue(CommonUtil.stampToDate(list.get(i).getTime()) + " != " + day(1 + i) + " 09:45",
                        list.get(i).getTime() >= expected && list.get(i).getTime() < expected + 1000);
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
