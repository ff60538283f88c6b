/*
 * Handles taps on calendar grid cells by moving the highlight from the previously tapped cell to
 * the new one. The selection state lives in static fields of FragmentCalendar: calV supplies dates
 * and styling, previousOnclickDateView holds the last tapped cell and
 * previousOnclickDateViewPosition holds its record. Each tap reads the earlier record before
 * overwriting it. The inner RecyclerAdapter renders eventslist as rows and colors each row's
 * marker by event type.
 */
package com.gartatra.calendar.listener;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.FragmentCalendar;
import com.gartatra.R;
import com.gartatra.calendar.activity.CalendarAdapter;
import com.gartatra.calendar.activity.SpecialCalendar;
import com.gartatra.dbbean.Events;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CalendarItemOnclickListener implements AdapterView.OnItemClickListener {

    private static final String TAG = CalendarItemOnclickListener.class.getCanonicalName();
    private Context context;
    private Activity activity;

    Date now = new Date();
    Calendar cal = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Today's date as yyyy-MM-dd, computed once when the listener is created; onItemClick compares
     * the earlier cell's day string against it.
     */
    private String ymd = sdf.format(now);
    private List<Events> eventslist = new ArrayList<Events>();
    /**
     * RecyclerAdapter reads this map with keys "1", "2" and "3" and passes each value through
     * toString and Integer.parseInt, so every value must print as a decimal int.
     */
    private HashMap typeColor = new HashMap<String, Integer>();

    private RecyclerView rvToDoList;
    private RecyclerAdapter recyclerAdapter;

    /**
     * 本类的构造函数
     *
     * @param context
     * @param activity
     */
    public CalendarItemOnclickListener(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;

    }

    /**
     * Order matters here: the earlier record is read first, both for its date and by recoverStyle,
     * and only then is it rewritten.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CalendarAdapter.CalendarItemViewHolder viewHolder = (CalendarAdapter.CalendarItemViewHolder) view.getTag();
        FragmentCalendar.calV.getStartPositon();
        FragmentCalendar.calV.getEndPosition();
        // This is the day string of the previously selected cell, taken from index [0] of the
        // shared record, not the day of the tapped cell.
        String scheduleDay = FragmentCalendar.calV.getDateByClickItem(FragmentCalendar.previousOnclickDateViewPosition[0]).getDayString();
        // The tapped cell is highlighted first on every path; the branches below only restore or
        // re-highlight cells.
        FragmentCalendar.calV.setCheckedBackground(view, R.drawable.calendar_clike_bj);
        // If the earlier selection was today, re-tapping the same position keeps it highlighted,
        // and tapping elsewhere returns the earlier cell to the plain calendar background.
        if (scheduleDay.equals(ymd)) {
            if (FragmentCalendar.previousOnclickDateViewPosition[0] == position) {
                // 设置背景
                FragmentCalendar.calV.setCheckedBackground(view, R.drawable.calendar_clike_bj);
            } else {
                FragmentCalendar.calV.setCheckedBackground(FragmentCalendar.previousOnclickDateView, R.drawable.calendar_background);
            }
        } else {
            // If the earlier selection was another day, its style is restored and the record
            // updated only when that cell exists and is not the tapped view.
            if (FragmentCalendar.previousOnclickDateView != null) {
                // 这里表示前面点击过 需要把点击过的view的背景恢复
                if (FragmentCalendar.previousOnclickDateView != view) {
                    // 再选中当前点击的这一项
                    int day = FragmentCalendar.calV.getDateByClickItem(position).getDay();
                    int currentYear = FragmentCalendar.calV.getShowYear();
                    int currentMonth = FragmentCalendar.calV.getShowMonth();
                    // 恢复前一次选择之前的背景色
                    FragmentCalendar.calV.recoverStyle(FragmentCalendar.previousOnclickDateView, FragmentCalendar.previousOnclickDateViewPosition);
                    // Shared record layout: [0] grid position, [1] day of month, [2]
                    // getWeekdayOfMonth for the shown year and month. recoverStyle above still got
                    // the earlier cell's record; from here on it holds the new cell.
                    FragmentCalendar.previousOnclickDateViewPosition[0] = position;
                    FragmentCalendar.previousOnclickDateViewPosition[1] = day;
                    FragmentCalendar.previousOnclickDateViewPosition[2] = new SpecialCalendar().getWeekdayOfMonth(currentYear, currentMonth);
                }
            }
        }
        // This always runs, so the record matches the tapped cell even in the today branch, which
        // writes no record itself. For example, tapping position 10 stores [10, that cell's day,
        // getWeekdayOfMonth(shown year, shown month)].
        FragmentCalendar.previousOnclickDateView = view;
        int day = FragmentCalendar.calV.getDateByClickItem(position).getDay();
        int currentYear = FragmentCalendar.calV.getShowYear();
        int currentMonth = FragmentCalendar.calV.getShowMonth();
        FragmentCalendar.previousOnclickDateViewPosition[0] = position;
        FragmentCalendar.previousOnclickDateViewPosition[1] = day;
        FragmentCalendar.previousOnclickDateViewPosition[2] = new SpecialCalendar().getWeekdayOfMonth(currentYear, currentMonth);

    }


    /**
     * Shows one row per entry of eventslist; getItemCount and onBindViewHolder read that same
     * list.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; parent only
            // supplies layout params.
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_calendar, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.tv_time.setText(eventslist.get(position).getStart_time());
            holder.tv_content.setText(eventslist.get(position).getTitle());

            // Event types 0, 1 and 2 map to typeColor keys "1", "2" and "3". For example, type 1
            // multiplies the marker background by the color stored under "2". No filter is set
            // here for other types.
            if (eventslist.get(position).getEvent_type() == 0) {
                holder.ll_sign.getBackground().setColorFilter(Integer.parseInt(typeColor.get("1").toString()), PorterDuff.Mode.MULTIPLY);
            }
            if (eventslist.get(position).getEvent_type() == 1) {
                holder.ll_sign.getBackground().setColorFilter(Integer.parseInt(typeColor.get("2").toString()), PorterDuff.Mode.MULTIPLY);
            }
            if (eventslist.get(position).getEvent_type() == 2) {
                holder.ll_sign.getBackground().setColorFilter(Integer.parseInt(typeColor.get("3").toString()), PorterDuff.Mode.MULTIPLY);
            }

        }

        @Override
        public int getItemCount() {
            return eventslist.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tv_time, tv_content;
            LinearLayout ll_sign;

            public MyViewHolder(View view) {
                super(view);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                ll_sign = (LinearLayout) view.findViewById(R.id.ll_sign);
            }
        }

    }

}
