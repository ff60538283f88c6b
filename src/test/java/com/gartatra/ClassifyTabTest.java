/*
 * Robolectric tests for MainActivity's classify tab, whose ExpandableListView groups stored events
 * by type. The @Before method starts AppServer and seeds seven events through CalendarTabTest's
 * store helper. openTab builds the activity, clicks the tab frame and returns type_list. rows and
 * group then inflate adapter views directly and flatten them to strings, so each assertion
 * compares a whole group at once. The eventend preference decides whether done events are listed,
 * and a voice-note row is checked for its length label and its playback animation.
 */
package com.gartatra;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gartatra.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AppServer;

import static com.gartatra.CalendarTabTest.day;
import static com.gartatra.CalendarTabTest.settle;
import static com.gartatra.CalendarTabTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Classify tab: three groups by event type with counts, rows in date order, done rows per eventend. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTabTest {

    @Before
    public void events() {
        // Started ahead of the activity that each test builds.
        AppServer.start();
        store("todo", day(2030, 1, 2), day(2030, 1, 2), "09:00", 0, 0, 0);
        store("todo done", day(2030, 1, 1), day(2030, 1, 1), "09:10", 0, 1, 0);
        store("late", day(2030, 3, 5), day(2030, 3, 5), "15:00", 1, 0, 0);
        store("early", day(2030, 2, 1), day(2030, 2, 1), "08:00", 1, 0, 1);
        store("early too", day(2030, 2, 1), day(2030, 2, 1), "10:00", 1, 0, 0);
        store("life b", day(2030, 4, 9), day(2030, 4, 9), "11:00", 2, 0, 0);
        store("life a", day(2030, 4, 8), day(2030, 4, 8), "12:00", 2, 0, 0);
    }

    /**
     * settle is called after setup and again after the tab click, so work posted by either has run
     * before type_list is looked up and its adapter read.
     */
    private static ExpandableListView openTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.frame_classifyList).performClick();
        settle();
        return (ExpandableListView) main.findViewById(R.id.type_list);
    }

    /**
     * A view that is not VISIBLE (GONE or INVISIBLE) becomes "-". This keeps a hidden field apart
     * from a visible but empty one, which yields "".
     */
    private static String text(View row, int id) {
        View v = row.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString().trim() : "-";
    }

    /** Each row of a group as "date header|time ampm|title|struck". */
    private static List<String> rows(ExpandableListView list, int group) {
        // Children are taken straight from the adapter with a null convertView. Every row is
        // therefore inflated fresh, whether or not its group is expanded or scrolled into view.
        ExpandableListAdapter a = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < a.getChildrenCount(group); i++) {
            View row = a.getChildView(group, i, false, null, list);
            rows.add(text(row, R.id.type_event_startdate).split(" ")[0] + "|"
                    + text(row, R.id.type_event_starttime) + " " + text(row, R.id.tv_subsection) + "|"
                    + text(row, R.id.type_event_content) + "|"
                    + (row.findViewById(R.id.rl_line).getVisibility() == View.VISIBLE));
        }
        return rows;
    }

    /**
     * The header is read from type_group in a freshly built group view, e.g. the all_working
     * string followed by "(1件)".
     */
    private static String group(ExpandableListView list, int group) {
        View v = list.getExpandableListAdapter().getGroupView(group, false, null, list);
        return ((TextView) v.findViewById(R.id.type_group)).getText().toString();
    }

    @Test
    public void groupsCountAndListEventsByTypeInDateOrderWithoutDoneOnes() {
        ExpandableListView list = openTab();
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        // Suffix that closes each header's count; a header reads as its type string, "(", the
        // count, then this suffix.
        String n = "件)";
        assertEquals(list.getContext().getString(R.string.all_working) + "(1" + n, group(list, 0));
        assertEquals(list.getContext().getString(R.string.all_schedule) + "(3" + n, group(list, 1));
        assertEquals(list.getContext().getString(R.string.all_live) + "(2" + n, group(list, 2));
        String whole = list.getContext().getString(R.string.wholeDay);
        assertEquals(Arrays.asList("2030-01-02|09:00 am|todo|false"), rows(list, 0));
        // Both 2030-02-01 rows come before 2030-03-05. "early too" shows "-" because the header is
        // shared with the row above. "early", stored with its last flag 1, shows the wholeDay
        // string and an empty subsection instead of a time. A 15:00 start keeps its 24-hour digits
        // but gets "pm".
        assertEquals(Arrays.asList(
                "2030-02-01|" + whole + " |early|false",
                "-|10:00 am|early too|false",
                "2030-03-05|15:00 pm|late|false"), rows(list, 1));
        // "life a" (2030-04-08) comes before "life b" (2030-04-09) even though it was stored after
        // it, so the order is by date, not insertion.
        assertEquals(Arrays.asList(
                "2030-04-08|12:00 pm|life a|false",
                "2030-04-09|11:00 am|life b|false"), rows(list, 2));
    }

    @Test
    public void doneEventsShownStruckThroughWhenEventendIsOne() {
        // Written before openTab, so the value is already in place when the activity builds the
        // list.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "eventend", 1);
        ExpandableListView list = openTab();
        assertEquals(list.getContext().getString(R.string.all_working) + "(2件)", group(list, 0));
        assertEquals(Arrays.asList(
                "2030-01-01|09:10 am|todo done|true",
                "2030-01-02|09:00 am|todo|false"), rows(list, 0));
    }

    @Test
    public void voiceNoteRowShowsItsLengthAndPlays() {
        // The voice file is never written. The shadow player is given a 2000 ms duration with no
        // preparation delay, under both the path and the file Uri, so either form of data source
        // resolves.
        File note = new File(Environment.getExternalStorageDirectory(), "gartatra/note.amr");
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(2000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(note.getAbsolutePath()), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(note)), info);
        // Empty title plus the voice name "note.amr". At 2030-04-10 13:00 it sorts after both life
        // rows, which makes it child 2 of group 2.
        store("", day(2030, 4, 10), day(2030, 4, 10), "13:00", 2, 0, 0, "note.amr");
        ExpandableListView list = openTab();
        View row = list.getExpandableListAdapter().getChildView(2, 2, true, null, list);
        assertEquals("-", text(row, R.id.type_event_content));
        // The 2000 ms duration is shown in whole seconds as "2″", and the empty title leaves the
        // content view hidden.
        assertEquals("2″", text(row, R.id.tv_time));
        row.findViewById(R.id.rl_player).performClick();
        View anim = row.findViewById(R.id.id_recorder_anim);
        assertTrue(((AnimationDrawable) anim.getBackground()).isRunning());
        // Advancing the main looper 3 s runs past the 2 s clip. Once playback completes, the
        // background is no longer the running AnimationDrawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(anim.getBackground() instanceof AnimationDrawable);
    }
}
