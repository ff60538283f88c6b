/*
 * Static helpers that convert between hour/minute pairs, minute counts, epoch milliseconds and the
 * text patterns yyyy-MM-dd and yyyy-MM-dd HH:mm, and that shift or compare such dates with
 * java.util.Calendar in the default time zone. Each method builds its own SimpleDateFormat and
 * Calendar, so calls share no state. Some methods chain: getTodayMJD feeds getToday's text into
 * GetMJd, and GetDateTimeByMJD passes its computed year, month and day to getDaTeYYYYMMDD. Many
 * parsing helpers catch ParseException and return an empty string or a partly filled result, while
 * daysBetween, countMonths, addMonth, addYear, subMonth and subtractMonth declare it instead.
 */
package com.gartatra.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonUtil {

    // 14:20 换算成分
    public static String getMinute(String time_hour, String time_minute) {
        // Integer.parseInt throws NumberFormatException on empty or non-numeric text; "14" and
        // "20" give 14 * 60 + 20 = 860, returned as the text "860".
        int hour = Integer.parseInt(time_hour);
        int minute = Integer.parseInt(time_minute);
        return String.valueOf(hour * 60 + minute);
    }

    // 14:20 换算成分
    public static int getMinuteInt(String time_hour, String time_minute) {
        // Same arithmetic as getMinute, returned as an int, so "14" and "20" give 860.
        int hour = Integer.parseInt(time_hour);
        int minute = Integer.parseInt(time_minute);
        return hour * 60 + minute;
    }

    // 分钟数转为 HH:mm
    public static String getHourMinute(String minutes) {
        // The remainder gives the minutes and the rest the hours, each padded to two digits: "860"
        // gives min 20 and hour 14, so "14:20", and "65" gives "01:05". Nothing wraps at 24, so
        // "6000" gives "100:00".
        int int_minutes = Integer.parseInt(minutes);
        int min = int_minutes % 60;
        int hour = (int_minutes - min) / 60;
        String strHour = String.valueOf(hour);
        String StrMin = String.valueOf(min);
        return (strHour.length() == 1 ? "0" + strHour : strHour) + ":"
                + (StrMin.length() == 1 ? "0" + StrMin : StrMin);
    }

    /*
     * 从long类型返回时分
     */
    public static String getTime(long utcTime) {
        // Reads hour and minute of the epoch-millisecond value in the default time zone and pads
        // each to two digits, so hour 9 and minute 5 become "09:05".
        Calendar ymd = Calendar.getInstance();
        Date d = new Date(utcTime);
        ymd.setTime(d);
        int time = ymd.get(Calendar.HOUR_OF_DAY);
        int min = ymd.get(Calendar.MINUTE);
        String strTime = String.valueOf(time);
        String strMin = String.valueOf(min);

        return (strTime.length() == 1 ? "0" + strTime : strTime) + ":"
                + (strMin.length() == 1 ? "0" + strMin : strMin);

    }

    /*
     * mjd 格式转为公历日期
     */
    public static String GetDateTimeByMJD(String mjdstr) {
        // The text is read as a day number and rounded with floor(x + 0.5); AA and A1 apply the
        // Gregorian century leap-year correction, and BB, CC, DD and E strip off years and month
        // lengths. Example: "2451545" gives Z 2451545, AA 15, A1 3, D 2451558, BB 2453082, CC
        // 6715, DD 2452653, E 14 and Day 429 - 428 = 1.
        double JD = Double.parseDouble(mjdstr);
        double Z = Math.floor(JD + 0.5);
        double Day, Month, Year;

        double AA, BB, CC, DD, D, E, G;
        double A1;

        AA = Math.floor((Z - 1867216.25) / 36524.25);
        A1 = Math.floor(AA / 4);
        D = Math.floor(Z + 1 + AA - A1);

        BB = Math.floor(D + 1524);
        CC = Math.floor((BB - 122.1) / 365.25);
        DD = Math.floor(CC * 365.25);
        E = Math.floor((BB - DD) / 30.6001);
        Day = BB - DD - Math.floor(E * 30.6001);

        // An E of 14 or 15 maps to month 1 or 2, and any other E maps to E - 1, which covers
        // months 3 to 12; the example's E of 14 gives month 1.
        if (E - 13 <= 12 && E - 13 > 0) {
            G = E - 13;
        } else {
            G = (E - 1);
        }

        // Months 1 and 2 belong to the year after the one CC counts from, hence 4715 rather than
        // 4716; the example gives 6715 - 4715 = 2000, so year 2000, month 1, day 1.
        if (G == 1 || G == 2) {
            Year = CC - 4715;
        } else {
            Year = CC - 4716;
        }
        Month = G;

        // The floor calls have already removed every fraction, so the casts lose nothing before
        // getDaTeYYYYMMDD formats the values.
        return getDaTeYYYYMMDD((int) Year, (int) Month, (int) Day);
    }

    /*
     * 返回今天的日期
     */
    public static String getToday() {
        // Formats the current instant as zero-padded yyyy-MM-dd in the default time zone;
        // getTodayMJD splits this text on "-".
        Date dt = new Date();
        SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
        return matter1.format(dt);

    }

    /*
     * 返回明天的日期
     */
    public static String getTomorrow() {
        SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Calendar.add rolls month and year over, so the last day of a month advances to the 1st
        // of the next month.
        c.add(Calendar.DAY_OF_MONTH, +1);

        Date temp_date = c.getTime();


        return matter1.format(temp_date);


    }

    /*
     * 后天的日期
     */
    public static String getTomorrowTom(){
        SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Same steps as getTomorrow, moved two days ahead.
        c.add(Calendar.DAY_OF_MONTH, +2);

        Date temp_date = c.getTime();


        return matter1.format(temp_date);
    }

    /*
     * 返回yyyy-mm-dd 类型的 日期
     */
    public static String getDaTeYYYYMMDD(int year, int month, int day) {
        // 根据 设置的 年 月 日 返回当前日期
        Date dt = new Date(year - 1900, month - 1, day);
        // The Date above takes years since 1900 and a zero-based month, hence the two offsets;
        // values out of range roll over, so day 32 of month 1 comes out as day 1 of month 2.
        SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
        return matter1.format(dt);

    }

    /*
     * 从long类型返回时分
     */
    public static String getYYYYMMDD(long utcTime) {
        // Returns the zero-padded HH:mm of the given epoch milliseconds, the same output as
        // getTime(long).
        Calendar ymd = Calendar.getInstance();
        Date d = new Date(utcTime);
        ymd.setTime(d);
        int time = ymd.get(Calendar.HOUR_OF_DAY);
        int min = ymd.get(Calendar.MINUTE);
        String strTime = String.valueOf(time);
        String strMin = String.valueOf(min);

        return (strTime.length() == 1 ? "0" + strTime : strTime) + ":"
                + (strMin.length() == 1 ? "0" + strMin : strMin);

    }

    /*
     * 返回指定日期的儒略日数
     */
    public static long GetMJd(long year, long month, long day) {
        // Integer-only day-number formula; (J - 14) / 12 relies on Java truncating toward zero, so
        // it is -1 for months 1 and 2 and 0 for the rest, which counts those two months with the
        // previous year. Example: 2000, 1, 1 gives 1 - 32075 + 2483334 + 336 - 51 = 2451545, which
        // GetDateTimeByMJD turns back into year 2000, month 1, day 1.
        long I = year;
        long J = month;
        long K = day;
        return K - 32075 + 1461 * (I + 4800 + (J - 14) / 12) / 4 + 367
                * (J - 2 - (J - 14) / 12 * 12) / 12 - (3 * ((I + (J - 14) / 12 + 4900) / 100) / 4);
    }

    /*
     * 返回今天的儒略日数
     */

    public static Long getTodayMJD() {
        // The zero-padded parts parse as plain longs, so "01" becomes 1; the string is split once
        // for each of the three parts.
        String today = CommonUtil.getToday();
        return GetMJd(Long.parseLong(today.split("-")[0]),
                Long.parseLong(today.split("-")[1]),
                Long.parseLong(today.split("-")[2])
        );
    }

    /*
     * 返回星期几
     */
    public static String getWeekOfDate(String date, int flag) {
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        String[] jpweekDays = {"日曜日", "月曜日", "火曜日", "水曜日", "木曜日", "金曜日", "土曜日"};
        Calendar cal = Calendar.getInstance();
        // If parsing fails, the Calendar keeps the current instant and the weekday of today is
        // returned.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes both
        // arrays from Sunday; flag 0 picks the Chinese names and any other flag the Japanese ones.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return flag == 0 ? weekDays[w] : jpweekDays[w];

    }

    /*
     * 返回星期一、二、。。。。。
     */
    public static String getday(String date, int flag) {
        String[] numDays = {"日", "一", "二", "三", "四", "五", "六"};
        String[] jpnumDays = {"日", "月", "火", "水", "木", "金", "土"};
        Calendar cal = Calendar.getInstance();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Same lookup as getWeekOfDate but with one-character day names; an unparsable date again
        // falls back to today.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return flag == 0 ? numDays[w] : jpnumDays[w];
    }

    /*
     * 获取当前时间的，小时
     */
    public static String getCurrTime(){
        int CurrH = 0;
        Calendar c = Calendar.getInstance();
        // Returns the hour after the current one and wraps 23 to 0, so results run from "0" to
        // "23" with no zero padding.
        int CurrPM = c.get(Calendar.HOUR_OF_DAY);
        if(CurrPM==23){
            CurrH = 0;
        }else{
            CurrH = (CurrPM+1);
        }
        return String.valueOf(CurrH);
    }

    /*
     * 获取当前时间 yyyy-MM-dd HH:mm
     */
    public static String getTime(){
        // Produces the pattern that addTime, addZeroTime, formathalf, AlladdTime and timeInMillis
        // parse.
        SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return timeformat.format(curDate);
    }

    /*
     * 获取当前时间，后一个小时
     */
    public static String addTime(String str){
        // Adds one hour and keeps only HH:mm, so 23:40 gives "00:40"; unparsable input returns ""
        // after the stack trace is printed.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat timeaddformat = new SimpleDateFormat("HH:mm");
        Calendar c   =   Calendar.getInstance();
        String s = "";
        try {
            Date curDate = format.parse(str);
            c.setTime(curDate);
            c.add(Calendar.HOUR, 1);
            s = timeaddformat.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }
    /*
     * 获取当前时间前进一个小时  格式yyyy-MM-dd HH:00
     */
    public static String addZeroTime(String str){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Digits are not pattern letters in SimpleDateFormat, so "00" is printed literally and the
        // minutes are dropped after the hour is added: 14:20 gives 15:00 on the same date, and
        // 23:20 gives 00:00 on the next date.
        SimpleDateFormat timeaddformat = new SimpleDateFormat("yyyy-MM-dd HH:00");
        Calendar c   =   Calendar.getInstance();
        String s = "";
        try {
            Date curDate = format.parse(str);
            c.setTime(curDate);
            c.add(Calendar.HOUR, 1);
            s = timeaddformat.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /*
     * 获取当前的时间  点
     */
    public static String formathalf(String str){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The literal "30" replaces the minutes and no hour is added, so both 14:05 and 14:50
        // become 14:30.
        SimpleDateFormat timeaddformat = new SimpleDateFormat("yyyy-MM-dd HH:30");
        Calendar c   =   Calendar.getInstance();
        String s = "";
        try {
            Date curDate = format.parse(str);
            c.setTime(curDate);
            s = timeaddformat.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /*
     * 获取当前时间的，加一小时
     */
    public static String AlladdTime(String str){
        // Like addTime but formatted back in the full input pattern, so the date also advances
        // when the hour passes midnight.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar c   =   Calendar.getInstance();
        String s = "";
        try {
            Date curDate = format.parse(str);
            c.setTime(curDate);
            c.add(Calendar.HOUR, 1);
            s = format.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /*
     * dateToDateTime  计算时间 毫秒数
     */
    public static String timeInMillis(String str){
        // Returns epoch milliseconds as decimal text, read in the default time zone, or "" when
        // the text does not parse.
        Calendar c   =   Calendar.getInstance();
        String s = "";
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(str));
            s = c.getTimeInMillis()+"";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }
    /*
     * 判断是否在ampm
     */
    public static String timeAMPM(String str){
        // Only the part before the first colon is read, so both "HH:mm" and a bare "HH" work; 12
        // counts as pm and 0 as am.
        int hour = Integer.parseInt(str.split(":")[0]);
        return hour>=12 ? "pm" : "am";
    }

    /*
     * 返回日期之间的天数
     */
    public static int daysBetween(String smdate, String bdate) throws ParseException {
        // Both dates parse to local midnight; the millisecond gap divided by 86,400,000 is
        // truncated toward zero, and a smdate later than bdate gives a negative count.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(smdate));
        long time1 = cal.getTimeInMillis();
        cal.setTime(sdf.parse(bdate));
        long time2 = cal.getTimeInMillis();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        // The long reaches int through its decimal text, so a count outside the int range would
        // make parseInt throw.
        return Integer.parseInt(String.valueOf(between_days));
    }

    /*
     * 计算
     * 日期往后推一天的日期，如传进一个2011-09-25，返回2011-09-26
     * flag 1 为一天后，7 为七天后
     */
    public static String addOneday(String today, int flag) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String s="";
        try {
            Date d = f.parse(today);
            // Milliseconds are computed in long; flag 1 adds one day, flag 7 adds seven, and any
            // other flag returns the parsed date reformatted unchanged.
            if (flag == 1) {// 明天
                d = new Date(d.getTime() + (long) 1000 * 60 * 60 * 24);
            } else if (flag == 7) { // 7天后
                d = new Date(
                        f.parse(today).getTime() + (long) 1000 * 60 * 60 * 24 * 7);
            }
            s = f.format(d); // 格式化日期 ,里面需与输入格式一样

        } catch (Exception e) {
            // Any exception, including a null or unparsable input, gives the fixed message below
            // instead of a date.
            Log.i("TAG", e.toString());
            s = "输入格式错误";
        }
        return s;
    }

    /*
     * 返回日期间的所有月
     */
    @SuppressWarnings("deprecation")
    public static int MonthBetween(String s, String e) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date start = null, end = null;
        try {
            start = df.parse(s);
            end = df.parse(e);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // A parse failure leaves start or end null, so this comparison throws
        // NullPointerException; otherwise the swap makes start no later than end.
        if (start.after(end)) {
            Date t = start;
            start = end;
            end = t;
        }
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(start);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(end);

        // temp is the day after end, and its day being 1 means end is the last day of its month.
        Calendar temp = Calendar.getInstance();
        temp.setTime(end);
        temp.add(Calendar.DATE, 1);

        int year = endCalendar.get(Calendar.YEAR)
                - startCalendar.get(Calendar.YEAR);
        int month = endCalendar.get(Calendar.MONTH)
                - startCalendar.get(Calendar.MONTH);

        // When start is on the 1st and end on its month's last day, every touched month counts:
        // the 1st of month 1 to the last day of month 3 in one year gives 0 * 12 + 2 + 1 = 3.
        // Otherwise the plain difference year * 12 + month is returned.
        if ((startCalendar.get(Calendar.DATE) == 1)
                && (temp.get(Calendar.DATE) == 1)) {
            return year * 12 + month + 1;
        } else if ((startCalendar.get(Calendar.DATE) != 1)
                && (temp.get(Calendar.DATE) == 1)) {
            return year * 12 + month;
        } else if ((startCalendar.get(Calendar.DATE) == 1)
                && (temp.get(Calendar.DATE) != 1)) {
            return year * 12 + month;
        } else {
            if ((year * 12 + month - 1) < 0) {
                return 0;
            } else {
                return year * 12 + month;
            }
        }
    }

    /*
     * 返回日期年 月相差的月数
     */
    public static int countMonths(String date1, String date2) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(sdf.parse(date1));
        c2.setTime(sdf.parse(date2));
        int year = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
        // Only years and months are compared and days are ignored. When date2 is in an earlier
        // year the sign is flipped so the count is positive, but in the same year an earlier month
        // in date2 gives a negative result.
        if (year < 0)
            return (-year * 12 + c1.get(Calendar.MONTH) - c2
                    .get(Calendar.MONTH));
        return (year * 12 + c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH));
    }

    /*
     * 返回下一个月的日期
     */
    public static String addMonth(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = sdf.parse(date);
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(dt);
        // Calendar.add clamps the day to the length of the target month, so the 31st moves to the
        // 30th, or to the last day of month 2.
        rightNow.add(Calendar.MONTH, 1);
        Date dt1 = rightNow.getTime();
        String reStr = sdf.format(dt1);
        return reStr;
    }

    /*
     * 返回一年后的日期
     */
    public static String addYear(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = sdf.parse(date);
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(dt);
        // The same clamping turns the 29th of month 2 into the 28th in a year without that day.
        rightNow.add(Calendar.YEAR, 1);
        Date dt1 = rightNow.getTime();
        String reStr = sdf.format(dt1);
        return reStr;
    }

    /*
     * 返回上个月的日期  date
     */
    public static String subMonth(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = sdf.parse(date);
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(dt);
        // Goes back one month, with the same end-of-month clamping as addMonth(String).
        rightNow.add(Calendar.MONTH, -1);
        Date dt1 = rightNow.getTime();
        String reStr = sdf.format(dt1);
        return reStr;
    }

    /*
     * 时间戳转换成时间格式字符串
     */
    public static String stampToDate(long s) {
        // Formats epoch milliseconds in the default time zone as the pattern that timeInMillis
        // parses.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(s);
        return simpleDateFormat.format(date);
    }

    /**
     * 使用Calendar获取两个月前月末最后一分钟的时间
     */
    public static long subtractMonth() throws ParseException {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.get(Calendar.YEAR);
        // The month is shifted before getActualMaximum, so the day maximum is that of the target
        // month; for HOUR_OF_DAY and MINUTE the maxima are 23 and 59.
        cal.add(Calendar.MONTH, -2);
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int hour = cal.getActualMaximum(Calendar.HOUR_OF_DAY);
        int m = cal.getActualMaximum(Calendar.MINUTE);
        cal.set(Calendar.DAY_OF_MONTH, lastDay);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, m);
        // Formatting and re-parsing through yyyy-MM-dd HH:mm zero the seconds and milliseconds
        // carried over from now.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String s = sdf.format(cal.getTime());
        return sdf.parse(s).getTime();
    }

    /**
     * 使用Calendar获取下个月月末最后一分钟的时间
     */
    public static long addMonth() throws ParseException {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.get(Calendar.YEAR);
        // Same steps as subtractMonth with the month moved forward by one, giving the last minute
        // of next month as epoch milliseconds.
        cal.add(Calendar.MONTH, 1);
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int hour = cal.getActualMaximum(Calendar.HOUR_OF_DAY);
        int m = cal.getActualMaximum(Calendar.MINUTE);
        cal.set(Calendar.DAY_OF_MONTH, lastDay);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, m);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String s = sdf.format(cal.getTime());
        return sdf.parse(s).getTime();
    }


    /*
     * 返回当月的第一天是周几
     */
    public static int getWeekdayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // month is 1-based and converted to Calendar's 0-based month; the result runs from 0 for
        // Sunday to 6 for Saturday, and the time of day left from now does not affect it.
        cal.set(year, month - 1, 1);
        return (cal.get(Calendar.DAY_OF_WEEK) - 1);
    }

    /**
     * 比较DATE1 到DATE2的 时间差,DATE1大于DATE2 返回1,等于返回0,小于返回-1
     */
    public static int compare_date(String DATE1, String DATE2) {

        // Only year and month are parsed; DateFormat.parse(String) ignores trailing text, so
        // yyyy-MM-dd input compares by month alone, and a parse failure returns 0 just as equal
        // months do.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                System.out.println("开始日在结束日之后");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("开始日在结束日之前");
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /*
     * 返回（12日） （11月12日） 字符串数组
     */
    public static String[] interceptmd(String time) {
        String[] md = new String[2];
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Characters that are not ASCII letters, such as the parentheses, 月 and 日, are copied
        // literally. Index 0 holds the day-only form and index 1 the month-and-day form; both stay
        // null if parsing fails.
        SimpleDateFormat  sdf = new SimpleDateFormat( "(MM月dd日)");
        SimpleDateFormat  sdf1 = new SimpleDateFormat( "(dd日)");
        try {
            Date d = format.parse(time);
            String s1 = sdf1.format(d);
            String s2 = sdf.format(d);
            md[0] = s1;
            md[1] = s2;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return md;
    }
}
