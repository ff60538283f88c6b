/*
 * Exercises the persistence layer the screens rely on, inside a Robolectric application. Rows
 * written through EventsDao and HistoryDao are read back with ORMLite DAOs from DatabaseHelper,
 * which bypasses the app's own query code. Seeded colour tables are read through ColorProvider,
 * and ColorUtil.setTypeColor is checked before and after a LinkColorProvider update.
 * MainActivity's private notvip clean-up is invoked reflectively, against events placed just
 * inside and just outside the window bounded by CommonUtil.subtractMonth and addMonth.
 */
package com.gartatra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Events;
import com.gartatra.dbbean.History;
import com.gartatra.dbdao.EventsDao;
import com.gartatra.dbdao.HistoryDao;
import com.gartatra.utils.ColorProvider;
import com.gartatra.utils.ColorUtil;
import com.gartatra.utils.CommonUtil;
import com.gartatra.utils.LinkColorProvider;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The data layer as the screens use it: tb_events through EventsDao, type colours, search history,
 * and MainActivity's monthly clean-up of events outside the free window.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Robolectric's application context, shared by the DAOs, the content resolver and
     * DatabaseHelper.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eventAddedThroughEventsDaoComesBackByItsIdWithAllFields() throws Exception {
        // Every field gets a distinct non-default value, so a column left out of the mapping shows
        // up as a mismatch on read-back. Note that end is a String while start is a long.
        Events e = new Events();
        e.setEvent_id(7);
        e.setTitle("会议");
        e.setStart(1765934400000L);
        e.setEnd("1765938000000");
        e.setStart_day("2025-12-17");
        e.setEnd_day("2025-12-18");
        e.setStart_time("09:20");
        e.setEnd_time("10:20");
        e.setAllDay(1);
        e.setRepeat_flg(2);
        e.setRemind_type(3);
        e.setEvent_type(1);
        e.setDone_flg(1);
        e.setDelFlg(0);
        e.setVoice_flg(1);
        e.setVoice_name("a.amr");
        e.setCalendar_id(4);
        e.setSever_flg(1);
        e.setSever_id(99);
        e.setUpdateTime("2025-12-17 08:00:00");

        // add returns the generated row id, which differs from event_id 7. That id is used below
        // with the raw ORMLite DAO to check what was actually persisted.
        int id = new EventsDao(context).add(e);

        Dao<Events, Integer> dao = DatabaseHelper.getHelper(context).getDao(Events.class);
        Events r = dao.queryForId(id);
        assertEquals(id, r.getID());
        assertEquals(7, r.getEvent_id());
        assertEquals("会议", r.getTitle());
        assertEquals(1765934400000L, r.getStart());
        assertEquals("1765938000000", r.getEnd());
        assertEquals("2025-12-17", r.getStart_day());
        assertEquals("2025-12-18", r.getEnd_day());
        assertEquals("09:20", r.getStart_time());
        assertEquals("10:20", r.getEnd_time());
        assertEquals(1, r.getAllDay());
        assertEquals(2, r.getRepeat_flg());
        assertEquals(3, r.getRemind_type());
        assertEquals(1, r.getEvent_type());
        assertEquals(1, r.getDone_flg());
        assertEquals(0, r.getDelFlg());
        assertEquals(1, r.getVoice_flg());
        assertEquals("a.amr", r.getVoice_name());
        assertEquals(4, r.getCalendar_id());
        assertEquals(1, r.getSever_flg());
        assertEquals(99, r.getSever_id());
        assertEquals("2025-12-17 08:00:00", r.getUpdateTime());
    }

    @Test
    public void colourTablesAreSeededAndColorUtilGivesTheThreeTypeColours() {
        // Column index 1 in the projection is color_rgb.
        Cursor cur = context.getContentResolver().query(ColorProvider.CONTENT_URI,
                new String[]{"color_id", "color_rgb", "color_index"}, null, null, null);
        // Twelve seeded colour rows. color_rgb holds an ARGB value as a signed int, so 0xffd23e3e
        // reads back as a negative number.
        assertEquals(12, cur.getCount());
        cur.moveToFirst();
        assertEquals(0xffd23e3e, cur.getInt(1));
        cur.close();

        // Raw map keyed by the type id as a string ("1" to "3"). Values are stringified ints, so
        // they are parsed back before comparing.
        HashMap typeColor = new HashMap();
        ColorUtil.setTypeColor(typeColor, context);
        assertEquals(0xff46aac4, Integer.parseInt(typeColor.get("1").toString()));
        assertEquals(0xfff99e35, Integer.parseInt(typeColor.get("2").toString()));
        assertEquals(0xff1bba6a, Integer.parseInt(typeColor.get("3").toString()));

        // ColorDialog stores a picked colour for one type through LinkColorProvider
        ContentValues values = new ContentValues();
        // The update touches only the row whose link_color_type_id is 2.
        values.put("color_rgb", 0xff1c9538);
        context.getContentResolver().update(LinkColorProvider.CONTENT_URI, values,
                "link_color_type_id = ?", new String[]{"2"});
        // The same map is refilled. Key "2" now holds the picked colour while key "1" keeps its
        // seeded value, so setTypeColor rereads the provider on each call and the update hit a
        // single type.
        ColorUtil.setTypeColor(typeColor, context);
        assertEquals(0xff1c9538, Integer.parseInt(typeColor.get("2").toString()));
        assertEquals(0xff46aac4, Integer.parseInt(typeColor.get("1").toString()));
    }

    @Test
    public void searchingTheSameTermTwiceKeepsOneHistoryRow() throws Exception {
        History first = new History();
        first.setHistory_title("会议");
        int id1 = new HistoryDao(context).add(first);
        History again = new History();
        again.setHistory_title("会议");
        int id2 = new HistoryDao(context).add(again);

        // The second add with the same title returns the first row's id instead of inserting,
        // which leaves one row in the table.
        assertEquals(id1, id2);
        Dao<History, Integer> dao = DatabaseHelper.getHelper(context).getDao(History.class);
        assertEquals(1, dao.queryForAll().size());
    }

    @Test
    public void historyIsReadBackByItsIdAndNullWithoutARow() throws Exception {
        History h = new History();
        h.setHistory_title("会议");
        int id = new HistoryDao(context).add(h);
        assertEquals("会议", new HistoryDao(context).getHistory(id).getHistory_title());
        // Only one row exists, so id + 1 matches nothing, and getHistory returns null rather than
        // throwing.
        assertNull(new HistoryDao(context).getHistory(id + 1));
    }

    @Test
    public void monthlyCleanUpDeletesOnlyEventsOutsideTheFreeWindow() throws Exception {
        // Built first because notvip is an instance method. Calling notvip directly makes the
        // result independent of today's date and login state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 24L * 60 * 60 * 1000;
        // One row sits a day before the window's lower bound, one at now, and one a day past its
        // upper bound.
        int before = addAt(CommonUtil.subtractMonth() - day);
        int inside = addAt(System.currentTimeMillis());
        int after = addAt(CommonUtil.addMonth() + day);

        // onResume runs it on the 1st of the month when nobody is logged in
        Method notvip = MainActivity.class.getDeclaredMethod("notvip");
        notvip.setAccessible(true);
        // notvip returns the number of rows deleted, here the before and after rows. The boxed
        // Integer is compared with a boxed 2.
        assertEquals(2, notvip.invoke(main));

        List<Events> left = DatabaseHelper.getHelper(context).getDao(Events.class).queryForAll();
        assertEquals(1, left.size());
        assertEquals(inside, left.get(0).getID());
    }

    /**
     * start, end and end_time all carry the same millisecond value. The row therefore lies on the
     * same side of the window whichever of these fields the clean-up compares.
     */
    private int addAt(long start) {
        Events e = new Events();
        e.setTitle("t" + start);
        e.setStart(start);
        e.setEnd(String.valueOf(start));
        e.setEnd_time(String.valueOf(start));
        return new EventsDao(context).add(e);
    }
}
