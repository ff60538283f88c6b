/*
 * Robolectric tests of MainActivity's calendar tab, with events stored through MainTestSupport
 * before the tab opens. They cover the month grid and its marks, highlighting and listing a tapped
 * day, handing that day to the add-event screen, month changes by fling, the today button,
 * multi-day events, voice notes, and strike-through on reused rows. Helpers find a day's cell from
 * the adapter's start position, tap it, fling the ViewFlipper's current grid, and read the titles
 * from the day list. settle follows each step so that posted main-looper work has run.
 */
package com.gartatra;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gartatra.calendar.activity.CalendarAdapter;
import com.gartatra.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

import standin.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calendar tab: month grid, fling, today button, tapping a day, its event list. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTabTest {
    /**
     * Today's date is read once per test instance; year, month (1-based) and today drive every
     * expected title and cell.
     */
    private final Calendar now = Calendar.getInstance();
    private final int year = now.get(Calendar.YEAR);
    private final int month = now.get(Calendar.MONTH) + 1;
    private final int today = now.get(Calendar.DAY_OF_MONTH);
    // a day of this month that is not today
    private final int other = today <= 14 ? 20 : 5;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void server() {
        AppServer.start();
    }

    @After
    public void leave() {
        // leaving the screen resets the shared month offset, as switching tabs does
        if (controller != null) {
            controller.pause();
        }
    }

    static void settle() {
        // Advances the main looper's clock by one second and runs whatever becomes due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    static String day(int y, int m, int d) {
        // Month and day are padded to two digits; this is the form passed to storeEvent as start
        // and end.
        return String.format("%d-%02d-%02d", y, m, d);
    }

    static int store(String title, String start, String end, String time, int type, int done, int allDay,
                     String... voice) {
        // The literal 0 is passed unchanged, and the first voice argument, if any, is forwarded,
        // otherwise null.
        return MainTestSupport.storeEvent(RuntimeEnvironment.getApplication(), title, start, end, time, 0, type,
                done, allDay, voice.length > 0 ? voice[0] : null);
    }

    private void openTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        settle();
        // The tab is reached by clicking its frame, as a user would, with a settle after each
        // step.
        main.findViewById(R.id.frame_calendar).performClick();
        settle();
    }

    private GridView grid() {
        // Only the ViewFlipper's current child is the visible month grid; flings replace it, so
        // every helper looks it up again.
        return (GridView) ((ViewFlipper) main.findViewById(R.id.flipper)).getCurrentView();
    }

    private View cell(int dayOfMonth) {
        GridView g = grid();
        // getStartPositon is the grid position of day 1; e.g. start 3 puts day 10 at position 12,
        // and getChildAt subtracts the first visible position to get a child index.
        int pos = ((CalendarAdapter) g.getAdapter()).getStartPositon() + dayOfMonth - 1;
        return g.getChildAt(pos - g.getFirstVisiblePosition());
    }

    private void tap(int dayOfMonth) {
        GridView g = grid();
        int pos = ((CalendarAdapter) g.getAdapter()).getStartPositon() + dayOfMonth - 1;
        // Goes through the grid's item click listener with the cell view, and with both position
        // and id set to the grid position.
        g.performItemClick(cell(dayOfMonth), pos, pos);
        settle();
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.alert_calendar_date_text_id)).getText().toString();
    }

    private RecyclerView dayList() {
        return (RecyclerView) main.findViewById(R.id.list);
    }

    private String shownTitles() {
        StringBuilder sb = new StringBuilder();
        RecyclerView rv = dayList();
        // Only rows that are currently laid out are read, each followed by ';', so an empty day
        // gives "".
        for (int i = 0; i < rv.getChildCount(); i++) {
            sb.append(((TextView) rv.getChildAt(i).findViewById(R.id.tv_content)).getText()).append(';');
        }
        return sb.toString();
    }

    private static String dayText(View cell) {
        return ((TextView) cell.findViewById(R.id.alert_date_text_id)).getText().toString();
    }

    private static boolean marked(View cell) {
        return cell.findViewById(R.id.alert_date_event_mark_id).getVisibility() == View.VISIBLE;
    }

    private static int shape(View cell) {
        // The cell background's shape tells the selected day (OVAL) from the others (RECTANGLE),
        // as the tests assert.
        return ((GradientDrawable) cell.getBackground()).getShape();
    }

    private void fling(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        GridView g = grid();
        // Down, a halfway move and up, 20 ms apart at y 100, make a quick horizontal swipe; the
        // tests expect leftward (fromX > toX) to show the next month and rightward the previous
        // one.
        g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        g.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        g.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
        settle();
    }

    @Test
    public void monthGridMarksTodayAndEventDaysAndTapListsTheDay() {
        store("meeting", day(year, month, other), day(year, month, other), "09:30", 1, 0, 0);
        openTab();
        // The title is year, 年, month without padding, 月.
        assertEquals(year + "年" + month + "月", title());

        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        // DAY_OF_WEEK is 1 for Sunday, so firstWeekday counts the blank cells before day 1 in a
        // Sunday-first grid; a month starting on a Wednesday gives 3.
        int firstWeekday = first.get(Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        GridView g = grid();
        assertEquals(7, g.getNumColumns());
        StringBuilder shown = new StringBuilder();
        StringBuilder expected = new StringBuilder();
        for (int i = 0; i < g.getCount(); i++) {
            shown.append(dayText(g.getChildAt(i))).append(',');
            int d = i - firstWeekday + 1;
            expected.append(d >= 1 && d <= days ? String.valueOf(d) : "").append(',');
        }
        assertEquals(expected.toString(), shown.toString());
        assertTrue(marked(cell(other)));
        // Today has no event, so it has no mark; it is told apart by its text colour.
        assertEquals(false, marked(cell(today)));
        assertEquals(main.getResources().getColor(R.color.calendar_today_text),
                ((TextView) cell(today).findViewById(R.id.alert_date_text_id)).getCurrentTextColor());

        // tapping a day highlights it, lists its events and hands its date to MainActivity
        tap(other);
        assertEquals(GradientDrawable.OVAL, shape(cell(other)));
        assertEquals("meeting;", shownTitles());
        tap(today);
        assertEquals(GradientDrawable.OVAL, shape(cell(today)));
        // Selecting another day turns the earlier one back into a rectangle, so only one day is
        // highlighted.
        assertEquals(GradientDrawable.RECTANGLE, shape(cell(other)));
        assertEquals("", shownTitles());
        // The event day is selected again, so it is the date passed on below.
        tap(other);

        // The add button opens a popup whose calendar button starts CalendarActivity with the
        // selected day as year-month-day, without zero padding.
        main.findViewById(R.id.frame_addToActivity).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.calendarBtn).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(year + "-" + month + "-" + other, add.getStringExtra("date"));
    }

    @Test
    public void flingShowsOtherMonthsAndTodayButtonComesBack() {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        String nextTitle = next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月";
        store("next month", day(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, 3),
                day(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, 3), "10:00", 0, 0, 0);
        openTab();

        // A leftward fling shows next month, where day 3 carries the stored event's mark.
        fling(300, 50);
        assertEquals(nextTitle, title());
        assertTrue(marked(cell(3)));
        tap(3);
        assertEquals("next month;", shownTitles());
        // Two rightward flings go back one month past the current one, and next is moved back two
        // months to build that title.
        fling(50, 300);
        fling(50, 300);
        next.add(Calendar.MONTH, -2);
        assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月", title());

        // across the year end, back from another screen, then on to next month again
        for (int m = month - 1; m <= 12; m++) {
            fling(300, 50);
        }
        assertEquals((year + 1) + "年1月", title());
        // Pausing and resuming brings the shown month back to the current one.
        controller.pause().resume();
        settle();
        assertEquals(year + "年" + month + "月", title());
        // After that reset, one fling leads to next month again, still with its mark on day 3.
        fling(300, 50);
        assertEquals(nextTitle, title());
        assertTrue(marked(cell(3)));

        // The header's right button returns to the current month.
        main.findViewById(R.id.common_header_title_right_button).performClick();
        settle();
        assertEquals(year + "年" + month + "月", title());
    }

    @Test
    public void laterDayOfMultiDayEventOpensTheEventAndResumeKeepsTheTappedDay() {
        // The trip runs from other - 1 to other + 1, so the tapped day other is a later day of the
        // event, not its start.
        int start = other - 1;
        int id = store("trip", day(year, month, start), day(year, month, start + 2), "08:00", 1, 0, 0);
        // The media player is told the note lasts 4000 ms, registered under both its file path and
        // its file Uri so either lookup finds it.
        File note = new File(Environment.getExternalStorageDirectory(), "gartatra/note.amr");
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(4000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(note.getAbsolutePath()), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(note)), info);
        // An untitled event from other + 2 to other + 3 with note.amr as its voice file.
        store("", day(year, month, start + 3), day(year, month, start + 4), "09:00", 1, 0, 0, "note.amr");
        openTab();
        tap(other);
        assertEquals("trip;", shownTitles());

        // Clicking the row opens CalendarActivity with the event's bundle; the end day and time
        // are the event's own, not the tapped day's.
        dayList().getChildAt(0).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), edit.getComponent().getClassName());
        Bundle b = edit.getBundleExtra("event");
        assertEquals(id, b.getInt("id"));
        assertEquals(day(year, month, start + 2), b.getString("endday"));
        assertEquals("08:00", b.getString("endtime"));
        Robolectric.buildActivity(CalendarActivity.class, edit).setup();

        // back from the event screen: the list still shows the tapped day
        controller.pause().stop().restart().start().resume();
        settle();
        assertEquals("trip;", shownTitles());

        // a voice note over two days shows its own file's length on the later day too
        tap(start + 4);
        // 4000 ms is shown as 4 followed by the double prime sign (U+2033).
        assertEquals("4\u2033", ((TextView) dayList().getChildAt(0).findViewById(R.id.tv_t)).getText().toString());
    }

    @Test
    public void dayRowReusedForAnOpenEventIsNotStruckThrough() {
        // The eventend preference is set to 1 before the tab opens, the setting under which the
        // done event's title is expected to be struck through.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "eventend", 1);
        // Done flag 1 at 06:00 lists before the open event at 15:00, which fixes the row order
        // checked below.
        store("done", day(year, month, other), day(year, month, other), "06:00", 1, 1, 0);
        store("open", day(year, month, other), day(year, month, other), "15:00", 1, 0, 0);
        openTab();
        tap(other);
        assertEquals("done;open;", shownTitles());
        RecyclerView.ViewHolder row = dayList().getChildViewHolder(dayList().getChildAt(0));
        TextView content = (TextView) row.itemView.findViewById(R.id.tv_content);
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, content.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        // the done row's view bound again, as a scrolled list does, for the open event
        dayList().getAdapter().onBindViewHolder(row, 1);
        assertEquals("open", content.getText().toString());
        // Binding the open event clears the strike-through flag instead of keeping it from the
        // done row.
        assertEquals(0, content.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
