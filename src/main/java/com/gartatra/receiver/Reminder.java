/*
 * Schedules an event's reminder with AlarmManager. remind parses the start date and time and moves
 * a start that has already passed to its next daily, weekly, monthly or yearly occurrence. It then
 * subtracts the early-warning offset chosen by ware_flag and stores the result in the static mYear
 * to mMinute fields. remindreceiver reads those fields, pushes a still-past repeating time
 * forward, and arms a one-shot or repeating alarm whose broadcast carries the event ID to
 * AlarmReceiver. Because the target travels through static fields, remind sets them immediately
 * before each remindreceiver call, and two calls running at once would mix each other's values.
 */
package com.gartatra.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gartatra.utils.CommonUtil;
import com.gartatra.utils.SharedPreferencesUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 定时提醒
 */
public class Reminder {

    public static final long SECOND_IN_MILLIS = 1000;

    public static final long MINUTE_IN_MILLIS = SECOND_IN_MILLIS * 60;

    public static final long HOUR_IN_MILLIS = MINUTE_IN_MILLIS * 60;

    public static final long DAY_IN_MILLIS = HOUR_IN_MILLIS * 24;

    public static final long WEEK_IN_MILLIS = DAY_IN_MILLIS * 7;

    /**
     * A fixed 30 days (2,592,000,000 ms), used as the repeat interval for monthly alarms, so
     * repeats follow 30-day steps instead of calendar months.
     */
    public static final long MONTH_IN_MILLIS = DAY_IN_MILLIS * 30;

    /**
     * Likewise a fixed 365 days (31,536,000,000 ms) for yearly repeats, with no leap-day
     * adjustment.
     */
    public static final long YEAR_IN_MILLIS = DAY_IN_MILLIS * 365;


    private static Context mContext = null;
    /**
     * Shared by every call to parse strings built by joining the date and time arguments with one
     * space. It parses in the device's default time zone.
     */
    static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Hand-off from remind to remindreceiver. mMonth is zero-based, as Calendar.MONTH returns it
     * and Calendar.set expects it.
     */
    private static int mYear, mMonth, mDay, mHour, mMinute;


    /**
     * 获取提醒时间
     *
     * @param context      上下文
     * @param strStartTime 开始时间
     * @param ware_flag    提前提醒状态
     */
    public static void remind(Context context, String strStartDate, String strStartTime, int ware_flag, int eventId, int repeat_flag) {
        String[] date = strStartDate.split("-");
        String[] time = strStartTime.split(":");
        Date cal = null;
        try {
            // A ParseException here or in any loop below jumps to the catch at the end, so a
            // malformed date or time schedules nothing.
            cal = df.parse(strStartDate + " " + strStartTime);
            // t is now and r is the start, both as millisecond counts returned as strings by
            // CommonUtil.timeInMillis. Only their order matters below.
            long t = Long.parseLong(CommonUtil.timeInMillis(CommonUtil.getTime()));
            long r = Long.parseLong(CommonUtil.timeInMillis(strStartDate + " " + strStartTime));
            if (t > r) {//当前时间已经超过开始时间
                if (repeat_flag == 0) {
                    return;//不重复就直接返回
                } else if (repeat_flag == 1) {//每天时要计算时间
                    // For daily repeats the next occurrence uses today's date passed through
                    // CommonUtil.addOneday with a step of 1, at the original time of day. This
                    // holds even when today's time of day has not yet come.
                    Date newDate = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String dt_s = CommonUtil.addOneday(simpleDateFormat.format(newDate), 1);
                    cal = df.parse(dt_s + " " + strStartTime);
                } else if (repeat_flag == 2) {//每周时要计算时间
                    // Weekly, monthly and yearly repeats count from the original start date, not
                    // from today, one period at a time until the occurrence is no longer past.
                    String dt_s = strStartDate;
                    // t > r already holds, so the loop always advances at least one week. For
                    // example, a start 20 days ago at the same time moves 7, 14, then 21 days
                    // forward, ending one day ahead.
                    do {
                        dt_s = CommonUtil.addOneday(dt_s, 7);
                        cal = df.parse(dt_s + " " + strStartTime);
                    } while (t > cal.getTime());
                } else if (repeat_flag == 3) {//每月时要计算时间
                    String dt_s = strStartDate;
                    do {
                        // Each step applies CommonUtil.addMonth to the previous result, not to the
                        // original date.
                        dt_s = CommonUtil.addMonth(dt_s);
                        cal = df.parse(dt_s + " " + strStartTime);
                    } while (t > cal.getTime());
                } else if (repeat_flag == 4) {//每年时要计算时间
                    String dt_s = strStartDate;
                    do {
                        dt_s = CommonUtil.addYear(dt_s);
                        cal = df.parse(dt_s + " " + strStartTime);
                    } while (t > cal.getTime());
                }
            }
            // Only a stored 0 disables reminders; a missing preference reads as -1 and counts as
            // on. A past start whose repeat_flag is outside 0 to 4 reaches this point unchanged.
            int flag = (Integer) SharedPreferencesUtils.getParam(context, "remind", -1);
            if (flag != 0) {
                // ware_flag 1 to 9 means reminding 0, 5, 15 or 30 minutes, 1 or 2 hours, or 1, 2
                // or 7 days early. Any other value schedules nothing.
                switch (ware_flag) {
                    case 1:
                        //提前 准时
                        Calendar mcalendar = Calendar.getInstance();
                        mcalendar.setTime(cal);
                        // Adding 0 keeps this case in the same shape as the others; the start time
                        // is used as is.
                        mcalendar.add(Calendar.MINUTE, 0);// 提前0分钟
                        // Each case copies its shifted time into the static fields right before
                        // remindreceiver, which reads them.
                        mYear = mcalendar.get(Calendar.YEAR);
                        mMonth = mcalendar.get(Calendar.MONTH);
                        mDay = mcalendar.get(Calendar.DAY_OF_MONTH);
                        mHour = mcalendar.get(Calendar.HOUR_OF_DAY);
                        mMinute = mcalendar.get(Calendar.MINUTE);
                        remindreceiver(context, eventId, repeat_flag);
                        break;
                    case 2:
                        //提前5分钟
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(cal);
                        // Calendar rolls over across days; for example, a 00:03 start becomes
                        // 23:58 on the previous day.
                        calendar.add(Calendar.MINUTE, -5);// 提前5分钟
                        mYear = calendar.get(Calendar.YEAR);
                        mMonth = calendar.get(Calendar.MONTH);
                        mDay = calendar.get(Calendar.DAY_OF_MONTH);
                        mHour = calendar.get(Calendar.HOUR_OF_DAY);
                        mMinute = calendar.get(Calendar.MINUTE);
                        remindreceiver(context, eventId, repeat_flag);
                        break;
                    case 3:
                        //提前15分钟
                        Calendar Calendar1 = Calendar.getInstance();
                        Calendar1.setTime(cal);
                        Calendar1.add(Calendar.MINUTE, -15);// 提前15分钟
                        mYear = Calendar1.get(Calendar.YEAR);
                        mMonth = Calendar1.get(Calendar.MONTH);
                        mDay = Calendar1.get(Calendar.DAY_OF_MONTH);
                        mHour = Calendar1.get(Calendar.HOUR_OF_DAY);
                        mMinute = Calendar1.get(Calendar.MINUTE);
                        remindreceiver(context, eventId, repeat_flag);
                        break;
                    case 4:
                        //提前30分钟
                        Calendar Calendar2 = Calendar.getInstance();
                        Calendar2.setTime(cal);
                        Calendar2.add(Calendar.MINUTE, -30);// 提前30分钟
                        mYear = Calendar2.get(Calendar.YEAR);
                        mMonth = Calendar2.get(Calendar.MONTH);
                        mDay = Calendar2.get(Calendar.DAY_OF_MONTH);
                        mHour = Calendar2.get(Calendar.HOUR_OF_DAY);
                        mMinute = Calendar2.get(Calendar.MINUTE);
                        remindreceiver(context, eventId, repeat_flag);
                        break;
                    case 5:
                        //提前1小时
                        Calendar Calendar3 = Calendar.getInstance();
                        Calendar3.setTime(cal);
                        // Hour shift; for example, a 09:30 start with ware_flag 5 yields 08:30.
                        Calendar3.add(Calendar.HOUR_OF_DAY, -1);// 提前1小时
                        mYear = Calendar3.get(Calendar.YEAR);
                        mMonth = Calendar3.get(Calendar.MONTH);
                        mDay = Calendar3.get(Calendar.DAY_OF_MONTH);
                        mHour = Calendar3.get(Calendar.HOUR_OF_DAY);
                        mMinute = Calendar3.get(Calendar.MINUTE);
                        remindreceiver(context, eventId, repeat_flag);
                        break;
                    case 6:
                        //提前2小时
                        Calendar Calendar4 = Calendar.getInstance();
                        Calendar4.setTime(cal);
                        Calendar4.add(Calendar.HOUR_OF_DAY, -2);// 提前2小时
                        mYear = Calendar4.get(Calendar.YEAR);
                        mMonth = Calendar4.get(Calendar.MONTH);
                        mDay = Calendar4.get(Calendar.DAY_OF_MONTH);
                        mHour = Calendar4.get(Calendar.HOUR_OF_DAY);
                        mMinute = Calendar4.get(Calendar.MINUTE);
                        remindreceiver(context, eventId, repeat_flag);
                        break;
                    case 7:
                        //提前1天
                        Calendar Calendar5 = Calendar.getInstance();
                        Calendar5.setTime(cal);
                        // Day shifts also roll across month and year ends. The early time can land
                        // in the past even when the event itself is ahead, which remindreceiver
                        // then checks.
                        Calendar5.add(Calendar.DAY_OF_MONTH, -1);// 提前1天
                        mYear = Calendar5.get(Calendar.YEAR);
                        mMonth = Calendar5.get(Calendar.MONTH);
                        mDay = Calendar5.get(Calendar.DAY_OF_MONTH);
                        mHour = Calendar5.get(Calendar.HOUR_OF_DAY);
                        mMinute = Calendar5.get(Calendar.MINUTE);
                        remindreceiver(context, eventId, repeat_flag);
                        break;
                    case 8:
                        //提前2天
                        Calendar Calendar6 = Calendar.getInstance();
                        Calendar6.setTime(cal);
                        Calendar6.add(Calendar.DAY_OF_MONTH, -2);// 提前2天
                        mYear = Calendar6.get(Calendar.YEAR);
                        mMonth = Calendar6.get(Calendar.MONTH);
                        mDay = Calendar6.get(Calendar.DAY_OF_MONTH);
                        mHour = Calendar6.get(Calendar.HOUR_OF_DAY);
                        mMinute = Calendar6.get(Calendar.MINUTE);
                        remindreceiver(context, eventId, repeat_flag);
                        break;
                    case 9:
                        //提前7天
                        Calendar Calendar7 = Calendar.getInstance();
                        Calendar7.setTime(cal);
                        Calendar7.add(Calendar.DAY_OF_MONTH, -7);// 提前7天
                        mYear = Calendar7.get(Calendar.YEAR);
                        mMonth = Calendar7.get(Calendar.MONTH);
                        mDay = Calendar7.get(Calendar.DAY_OF_MONTH);
                        mHour = Calendar7.get(Calendar.HOUR_OF_DAY);
                        mMinute = Calendar7.get(Calendar.MINUTE);
                        remindreceiver(context, eventId, repeat_flag);
                        break;
                }
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds the target time from the static fields in the device's default zone, the zone they
     * were computed in, and arms the alarm that fires AlarmReceiver.
     */
    private static void remindreceiver(Context context, int id, int repeat_flag) {
        // sysCal is now. tarCal also starts as now, so its second field is carried into the target
        // while the year to minute fields are overwritten.
        Calendar sysCal = Calendar.getInstance();
        Calendar tarCal = Calendar.getInstance();
        // The target keeps the current clock's second instead of :00, except in the shifted branch
        // below.
        tarCal.set(mYear, mMonth, mDay, mHour, mMinute, tarCal.get(Calendar.SECOND));

        int week_of_day = tarCal.get(Calendar.DAY_OF_WEEK);//提醒日期是星期几

        // A past target that does not repeat becomes case 5, which only logs, so no alarm is
        // armed.
        if (sysCal.getTimeInMillis() > tarCal.getTimeInMillis() && repeat_flag == 0) {
            repeat_flag = 5;//测试用
        } else if (sysCal.getTimeInMillis() > tarCal.getTimeInMillis() && repeat_flag > 0) {//当前时间已超过提醒时间且需要重复时,设定到下一天
            // Moves forward by exactly one day for every repeat mode. For example, a weekly target
            // two hours ago becomes 22 hours ahead, but a target more than a day old stays in the
            // past.
            tarCal.add(Calendar.DATE, 1);// 将时间设定到下一天
            mYear = tarCal.get(Calendar.YEAR);
            mMonth = tarCal.get(Calendar.MONTH);
            mDay = tarCal.get(Calendar.DAY_OF_MONTH);
            mHour = tarCal.get(Calendar.HOUR_OF_DAY);
            mMinute = tarCal.get(Calendar.MINUTE);
            // Setting the fields again with a 0 second drops the carried-over seconds.
            tarCal.set(mYear, mMonth, mDay, mHour, mMinute, 0);
        }

        Intent intent = new Intent(context, AlarmReceiver.class);
        // The event ID serves as both the action and the request code, so each event's
        // PendingIntent is distinct. Arming the same event again replaces only its own alarm, and
        // FLAG_UPDATE_CURRENT refreshes the extra.
        intent.setAction("" + id);
        intent.putExtra("DB_INDEX", id);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // repeat_flag values other than 0 to 5 fall through the switch and arm nothing.
        switch (repeat_flag) {
            case 0:
                //不重复
                long startTime = tarCal.getTimeInMillis();
                // One-shot wake-up alarm at tarCal's wall-clock time.
                am.set(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
                break;
            case 1:
                //每天
                am.setRepeating(AlarmManager.RTC_WAKEUP, tarCal.getTimeInMillis(), DAY_IN_MILLIS, pendingIntent);
                break;
            case 2:
                //每周
                am.setRepeating(AlarmManager.RTC_WAKEUP, tarCal.getTimeInMillis(), WEEK_IN_MILLIS, pendingIntent);
                break;
            case 3:
                //每月
                am.setRepeating(AlarmManager.RTC_WAKEUP, tarCal.getTimeInMillis(), MONTH_IN_MILLIS, pendingIntent);
                break;
            case 4:
                //每年
                am.setRepeating(AlarmManager.RTC_WAKEUP, tarCal.getTimeInMillis(), YEAR_IN_MILLIS, pendingIntent);
                break;
            case 5:
                //测试用
                Log.d("TAG", "时间");
                break;
        }
    }

}
