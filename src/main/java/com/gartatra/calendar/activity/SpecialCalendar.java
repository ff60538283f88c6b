/*
 * Small calendar helper that computes the weekday of a month's first day.
 */
package com.gartatra.calendar.activity;

import java.util.Calendar;

/**
 * 日历计算
 */
public class SpecialCalendar {

    /**
     * 返回某年某月的第一天是星期几，0 为星期日，6 为星期六（month 从 1 开始）
     */
    public int getWeekdayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 to 6.
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
