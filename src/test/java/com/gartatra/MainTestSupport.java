package com.gartatra;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.gartatra.dbbean.Events;
import com.gartatra.dbdao.EventsDao;
import com.gartatra.utils.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the main-screen and time-list tests. */
final class MainTestSupport {
    private MainTestSupport() {
    }

    /** Idles the main looper until cond holds (at most 100 x 50 ms); returns cond's last value. */
    static boolean waitFor(BooleanSupplier cond) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Live dispatcher threads of Volley request queues. */
    static int requestThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && (t instanceof NetworkDispatcher || t instanceof CacheDispatcher)) {
                n++;
            }
        }
        return n;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores an event the way the app does (EventsDao.add) and returns its ID. */
    static int storeEvent(Context c, String title, String startDay, String endDay, String time,
                          int repeat, int type, int done, int allDay) {
        return storeEvent(c, title, startDay, endDay, time, repeat, type, done, allDay, null);
    }

    /** A voice event when voice (a file name) is not null. */
    static int storeEvent(Context c, String title, String startDay, String endDay, String time,
                          int repeat, int type, int done, int allDay, String voice) {
        Events e = new Events();
        e.setVoice_flg(voice == null ? 0 : 1);
        e.setTitle(title);
        e.setStart_day(startDay);
        e.setEnd_day(endDay);
        e.setStart_time(time);
        e.setEnd_time(time);
        e.setStart(Long.parseLong(CommonUtil.timeInMillis(startDay + " " + time)));
        e.setEnd(CommonUtil.timeInMillis(endDay + " " + time));
        e.setRepeat_flg(repeat);
        e.setEvent_type(type);
        e.setDone_flg(done);
        e.setAllDay(allDay);
        e.setVoice_name(voice == null ? "" : voice);
        return new EventsDao(c).add(e);
    }

    /** The day offset days from today, as yyyy-MM-dd. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static ExpandableListView timeList(MainActivity a) {
        return (ExpandableListView) a.findViewById(R.id.time_list);
    }

    /** The memo panel's list (the fragment gives it a new id, so it is found by place). */
    static ListView memoList(MainActivity a) {
        return (ListView) ((ViewGroup) a.findViewById(R.id.linear_Cheat)).getChildAt(1);
    }

    /** Group day (yyyy-MM-dd) -> the titles its rows show, as "day: t1 | t2". */
    static List<String> shownDays(ExpandableListView list) {
        ExpandableListAdapter ad = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < ad.getGroupCount(); g++) {
            StringBuilder sb = new StringBuilder(ad.getGroup(g) + ":");
            for (int c = 0; c < ad.getChildrenCount(g); c++) {
                sb.append(c == 0 ? " " : " | ").append(rowTitle(childView(list, g, c, null)));
            }
            out.add(sb.toString());
        }
        return out;
    }

    static View childView(ExpandableListView list, int g, int c, View convert) {
        return list.getExpandableListAdapter().getChildView(g, c, false, convert, list);
    }

    static String rowTitle(View row) {
        return ((TextView) row.findViewById(R.id.action_name)).getText().toString().trim();
    }

    static int groupOf(ExpandableListView list, String day) {
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (day.equals(list.getExpandableListAdapter().getGroup(g))) {
                return g;
            }
        }
        return -1;
    }

    /** Taps row (g, c) of the time list as a user would. */
    static void tapChild(ExpandableListView list, int g, int c) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
        View row = row(list, flat);
        list.performItemClick(row, flat, list.getItemIdAtPosition(flat));
        idle();
    }

    /** Titles shown in a plain list (memo panel, search history), trimmed. */
    static List<String> texts(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            out.add(((TextView) v.findViewById(textId)).getText().toString().trim());
        }
        return out;
    }

    /** The row view at adapter position i, after laying the list out tall enough to hold all rows. */
    static View row(ListView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return ((ViewGroup) list).getChildAt(i - list.getFirstVisiblePosition());
    }
}
