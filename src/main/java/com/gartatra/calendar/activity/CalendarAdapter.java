/*
 * Feeds a 7-column GridView with one month. The constructor turns today plus a month and year
 * offset into the shown year and month, the weekday of that month's first day and its length. Cell
 * positions map to dates by offsetting from the first day, so cells before dayOfWeek and after the
 * last day belong to the neighbouring months and are drawn blank. Today gets its own color and
 * bold type, and a day shows a mark when some event's start_day string equals its yyyy-MM-dd form.
 */
package com.gartatra.calendar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.R;
import com.gartatra.dbbean.Events;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 月历的 GridView 适配器：7 列，从当月 1 日所在的星期开始，不属于当月的格子显示为空。
 * 今天的日期用颜色标出，有日程的日期下面显示一个小圆点。
 */
public class CalendarAdapter extends BaseAdapter {
    private Context context;
    private Activity activity;
    private Resources res;
    // 显示的年月
    private int showYear;
    private int showMonth;
    // 当月 1 日是星期几（0 为星期日），也是 1 日所在格子的位置
    private int dayOfWeek;
    // 当月天数
    private int daysOfMonth;
    // 今天
    private int year_c;
    private int month_c;
    private int day_c;
    // 有日程的日期 yyyy-MM-dd
    private Set<String> eventDays = new HashSet<String>();

    /**
     * @param jumpMonth 相对于当前月的偏移月数
     * @param jumpYear  相对于当前年的偏移年数
     * @param year_c    今天的年
     * @param month_c   今天的月（1-12）
     * @param day_c     今天的日
     * @param events    显示月份的日程（按 start_day 标记）
     */
    public CalendarAdapter(Context context, Activity activity, Resources res, int jumpMonth, int jumpYear,
                           int year_c, int month_c, int day_c, List<Events> events) {
        this.context = context;
        this.activity = activity;
        this.res = res;
        this.year_c = year_c;
        this.month_c = month_c;
        this.day_c = day_c;
        // Counting in total months lets the offset carry across years, e.g. month 12 with
        // jumpMonth 1 gives (Y+1)*12, so year Y+1, month 1; month 1 with jumpMonth -1 gives
        // Y*12-1, so year Y-1, month 12.
        int months = (year_c + jumpYear) * 12 + (month_c - 1) + jumpMonth;
        showYear = months / 12;
        showMonth = months % 12 + 1;
        dayOfWeek = new SpecialCalendar().getWeekdayOfMonth(showYear, showMonth);
        Calendar cal = Calendar.getInstance();
        // clear drops the current time fields, so only the year, month and day 1 that are set here
        // count.
        cal.clear();
        cal.set(showYear, showMonth - 1, 1);
        // getActualMaximum gives the real length of the month, e.g. 28 or 29 for February.
        daysOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (events != null) {
            for (Events e : events) {
                // Only each event's start_day is recorded, and getView later compares it as an
                // exact string.
                eventDays.add(e.getStart_day());
            }
        }
    }

    @Override
    public int getCount() {
        // 整周的格子数
        return (dayOfWeek + daysOfMonth + 6) / 7 * 7;
    }

    @Override
    public Object getItem(int position) {
        return getDateByClickItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false);
            holder = new CalendarItemViewHolder();
            holder.dateText = (TextView) convertView.findViewById(R.id.alert_date_text_id);
            holder.eventMark = convertView.findViewById(R.id.alert_date_event_mark_id);
            convertView.setTag(holder);
        } else {
            holder = (CalendarItemViewHolder) convertView.getTag();
        }
        // Recycled views get the default background and full styling again each time, so a
        // previous cell's look does not carry over.
        convertView.setBackgroundResource(R.drawable.calendar_background);
        if (position < dayOfWeek || position >= dayOfWeek + daysOfMonth) {
            // 不属于当月
            holder.dateText.setText("");
            holder.eventMark.setVisibility(View.INVISIBLE);
            return convertView;
        }
        CalendarDate date = getDateByClickItem(position);
        holder.dateText.setText(String.valueOf(date.getDay()));
        if (date.getYear() == year_c && date.getMonth() == month_c && date.getDay() == day_c) {
            // 今天
            holder.dateText.setTextColor(res.getColor(R.color.calendar_today_text));
            holder.dateText.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.dateText.setTextColor(res.getColor(R.color.calendar_day_text));
            holder.dateText.setTypeface(Typeface.DEFAULT);
        }
        holder.eventMark.setVisibility(eventDays.contains(date.getDayString()) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    public int getShowYear() {
        return showYear;
    }

    public int getShowMonth() {
        return showMonth;
    }

    /**
     * 当月 1 日所在的格子
     */
    public int getStartPositon() {
        return dayOfWeek;
    }

    /**
     * 当月最后一天所在的格子
     */
    public int getEndPosition() {
        return dayOfWeek + daysOfMonth - 1;
    }

    /**
     * 格子对应的日期（当月以外的格子为前后月的日期）
     */
    public CalendarDate getDateByClickItem(int position) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(showYear, showMonth - 1, 1);
        // Moving from day 1 by position minus dayOfWeek lets Calendar roll into the previous or
        // next month, e.g. position 0 with dayOfWeek 3 is three days before the 1st.
        cal.add(Calendar.DAY_OF_MONTH, position - dayOfWeek);
        return new CalendarDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 选中的格子设置背景
     */
    public void setCheckedBackground(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    /**
     * 恢复前一次点击的格子的背景
     *
     * @param view     前一次点击的格子
     * @param position [0] 格子位置, [1] 日, [2] 当月 1 日是星期几
     */
    public void recoverStyle(View view, int[] position) {
        // Puts back the same default cell background that getView applies.
        view.setBackgroundResource(R.drawable.calendar_background);
    }

    /**
     * 每个格子的 tag
     */
    public static class CalendarItemViewHolder {
        public TextView dateText;
        public View eventMark;
    }

    /**
     * 格子的日期
     */
    public static class CalendarDate {
        private int year;
        private int month;
        private int day;

        public CalendarDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        /**
         * yyyy-MM-dd
         */
        public String getDayString() {
            // Zero-padded to match the yyyy-MM-dd strings stored in eventDays, e.g. month 3, day 7
            // gives "-03-07".
            return String.format("%04d-%02d-%02d", year, month, day);
        }
    }
}
