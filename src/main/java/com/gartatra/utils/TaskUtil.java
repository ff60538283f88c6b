/*
 * Builds the list of upcoming reminders from the stored Events. getTodayAfterZixi first calls
 * getList, which queries the events through ORMLite and expands each repeating event into one copy
 * per daily, weekly, monthly or yearly occurrence. getList then keeps the occurrences from today's
 * midnight on and sorts them by start into the static eventsList. getTodayAfterZixi reads that
 * list, skips occurrences that have already started, shifts each start back by its remind type,
 * and returns LsRemind entries sorted by reminder time. The two methods pass state through static
 * fields, including eventsList, the DAO and the reminder date parts, so each call overwrites what
 * an earlier call left there.
 */
package com.gartatra.utils;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Events;
import com.gartatra.dbbean.LsRemind;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TaskUtil {
    public static DatabaseHelper helper;
    /**
     * Holds the last result of getList, which is the expanded occurrences filtered and sorted by
     * start. getTodayAfterZixi reads it right after calling getList.
     */
    public static List<Events> eventsList = new ArrayList<>();
    public static List<Events> ls = new ArrayList<>();
    /**
     * Set on every getList call from DatabaseHelper.getHelper. If getDao throws, it keeps whatever
     * it held before.
     */
    public static Dao<Events, Integer> eventsDao;
    /**
     * Parses a start day in yyyy-MM-dd and a start time in HH:mm, joined by one space. This shared
     * static formatter is used by getTodayAfterZixi.
     */
    static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    static Date eventStartDate;
    /**
     * Date parts of the reminder being built. The switch in getTodayAfterZixi writes them and the
     * calendar.set call reads them for the same event. mMonth holds Calendar's zero-based month.
     */
    private static int mYear;
    private static int mMonth;
    private static int mDay;
    private static int mHour;
    private static int mMinute;
    private static int flag = 0;

    /**
     * 获取今天之后的事件
     */
    public static List<LsRemind> getTodayAfterZixi(Context context) {
        List<LsRemind> mylist = new ArrayList<>();
        // Runs with no title filter and listFlag 0, so eventsList is refilled with occurrences
        // from today's midnight on. The loop below then narrows them to those still ahead.
        getList("", 0, context);
        Log.d("TASk", "" + eventsList.size());
        for (int i = 0; i < eventsList.size(); i++) {
            try {
                // Start of the occurrence in epoch millis. Only occurrences starting strictly
                // after now become reminders, so an event that began earlier today is dropped even
                // though getList kept it.
                long end = df.parse(eventsList.get(i).getStart_day() + " " + eventsList.get(i).getStart_time()).getTime();
                long current = System.currentTimeMillis();
                if (end > current) {
                    eventStartDate = df.parse(eventsList.get(i).getStart_day() + " " + eventsList.get(i).getStart_time());
                    // Remind type sets the offset before the start. 1 is at the start, 2, 3 and 4
                    // are 5, 15 and 30 minutes before, 5 and 6 are 1 and 2 hours before, and 7, 8
                    // and 9 are 1, 2 and 7 days before. For an event at 10:00 with type 4 the
                    // reminder is 09:30. The reminder can already be past when the event itself is
                    // not. Any other type, such as 0 for none, gets no reminder.
                    switch (eventsList.get(i).getRemind_type()) { // 事件提到日时间
                        case 1:
                            Calendar specialDate = Calendar.getInstance();// 特定日期对象
                            specialDate.setTime(eventStartDate);// 设置提醒开始时间
                            specialDate.add(Calendar.MINUTE, 0);// 日期minute前
                            mYear = specialDate.get(Calendar.YEAR);
                            mMonth = specialDate.get(Calendar.MONTH);
                            mDay = specialDate.get(Calendar.DAY_OF_MONTH);
                            mHour = specialDate.get(Calendar.HOUR_OF_DAY);
                            mMinute = specialDate.get(Calendar.MINUTE);
                            break;
                        case 2:
                            specialDate = Calendar.getInstance();
                            specialDate.setTime(eventStartDate);
                            specialDate.add(Calendar.MINUTE, -5);
                            mYear = specialDate.get(Calendar.YEAR);
                            mMonth = specialDate.get(Calendar.MONTH);
                            mDay = specialDate.get(Calendar.DAY_OF_MONTH);
                            mHour = specialDate.get(Calendar.HOUR_OF_DAY);
                            mMinute = specialDate.get(Calendar.MINUTE);
                            break;
                        case 3:
                            specialDate = Calendar.getInstance();
                            specialDate.setTime(eventStartDate);
                            specialDate.add(Calendar.MINUTE, -15);
                            mYear = specialDate.get(Calendar.YEAR);
                            mMonth = specialDate.get(Calendar.MONTH);
                            mDay = specialDate.get(Calendar.DAY_OF_MONTH);
                            mHour = specialDate.get(Calendar.HOUR_OF_DAY);
                            mMinute = specialDate.get(Calendar.MINUTE);
                            break;
                        case 4:
                            specialDate = Calendar.getInstance();
                            specialDate.setTime(eventStartDate);
                            specialDate.add(Calendar.MINUTE, -30);
                            mYear = specialDate.get(Calendar.YEAR);
                            mMonth = specialDate.get(Calendar.MONTH);
                            mDay = specialDate.get(Calendar.DAY_OF_MONTH);
                            mHour = specialDate.get(Calendar.HOUR_OF_DAY);
                            mMinute = specialDate.get(Calendar.MINUTE);
                            break;
                        case 5:
                            specialDate = Calendar.getInstance();
                            specialDate.setTime(eventStartDate);
                            specialDate.add(Calendar.HOUR_OF_DAY, -1);
                            mYear = specialDate.get(Calendar.YEAR);
                            mMonth = specialDate.get(Calendar.MONTH);
                            mDay = specialDate.get(Calendar.DAY_OF_MONTH);
                            mHour = specialDate.get(Calendar.HOUR_OF_DAY);
                            mMinute = specialDate.get(Calendar.MINUTE);
                            break;
                        case 6:
                            specialDate = Calendar.getInstance();
                            specialDate.setTime(eventStartDate);
                            specialDate.add(Calendar.HOUR_OF_DAY, -2);
                            mYear = specialDate.get(Calendar.YEAR);
                            mMonth = specialDate.get(Calendar.MONTH);
                            mDay = specialDate.get(Calendar.DAY_OF_MONTH);
                            mHour = specialDate.get(Calendar.HOUR_OF_DAY);
                            mMinute = specialDate.get(Calendar.MINUTE);
                            break;
                        case 7:
                            specialDate = Calendar.getInstance();
                            specialDate.setTime(eventStartDate);
                            specialDate.add(Calendar.DATE, -1);
                            mYear = specialDate.get(Calendar.YEAR);
                            mMonth = specialDate.get(Calendar.MONTH);
                            mDay = specialDate.get(Calendar.DAY_OF_MONTH);
                            mHour = specialDate.get(Calendar.HOUR_OF_DAY);
                            mMinute = specialDate.get(Calendar.MINUTE);
                            break;
                        case 8:
                            specialDate = Calendar.getInstance();
                            specialDate.setTime(eventStartDate);
                            specialDate.add(Calendar.DATE, -2);
                            mYear = specialDate.get(Calendar.YEAR);
                            mMonth = specialDate.get(Calendar.MONTH);
                            mDay = specialDate.get(Calendar.DAY_OF_MONTH);
                            mHour = specialDate.get(Calendar.HOUR_OF_DAY);
                            mMinute = specialDate.get(Calendar.MINUTE);
                            break;
                        case 9:
                            specialDate = Calendar.getInstance();
                            specialDate.setTime(eventStartDate);
                            specialDate.add(Calendar.DATE, -7);
                            mYear = specialDate.get(Calendar.YEAR);
                            mMonth = specialDate.get(Calendar.MONTH);
                            mDay = specialDate.get(Calendar.DAY_OF_MONTH);
                            mHour = specialDate.get(Calendar.HOUR_OF_DAY);
                            mMinute = specialDate.get(Calendar.MINUTE);
                            break;
                        default:
                            continue;
                    }

                    // A fresh Calendar in the default zone receives the computed parts and turns
                    // them back into epoch millis for LsRemind.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // set() reads these fields in the default zone they were computed in and
                    // zeroes the seconds. It leaves the milliseconds taken from the current time.
                    calendar.set(mYear, mMonth, mDay, mHour, mMinute, 0);
                    LsRemind bean = new LsRemind();

                    // The reminder carries the event ID, so every copy of one repeating event
                    // shares the same remind id and differs only by time.
                    bean.setRemind_id(eventsList.get(i).getID());
                    bean.setTitle(eventsList.get(i).getTitle());
                    bean.setTime(calendar.getTimeInMillis());
                    mylist.add(bean);
                }
            } catch (ParseException e) {
                // A start that cannot be parsed ends the whole scan: the reminders built so far
                // are returned at once, without the sort below.
                e.printStackTrace();
                Log.e("Err", "mylist,err");
                return mylist;
            }

        }
        if (mylist.size() > 1) {
            // Sorts ascending by reminder time, with equal times comparing as 0. An event at 11:00
            // with type 6 reminds at 09:00 and so sorts before an event at 10:00 with type 1,
            // which reminds at 10:00.
            Collections.sort(mylist, new Comparator<LsRemind>() {
                @Override
                public int compare(LsRemind o1, LsRemind o2) {
                    return Long.valueOf(o1.getTime()) > Long.valueOf(o2.getTime()) ? 1 : (Long.valueOf(o1.getTime()).equals(Long.valueOf(o2.getTime())) ? 0 : -1);
                }
            });
        }
        Log.d("mylist", "" + mylist.size());

        return mylist;
    }

    public static void set(List<Events> list) {
        flag = 1;
        if (flag == 0) {
            eventsList = list;
            ls = list;
        }
        Log.d("InputList", "" + list.size());
    }

    private static List<Events> getLists() {
        return eventsList;
    }

    /**
     * Loads the events into eventsList, expanding repeating events into single occurrences.
     *
     * @param searchWord title filter; empty for all titles
     * @param listFlag   0 --> only occurrences from today on, otherwise all
     * @param context
     */
    private static void getList(String searchWord, int listFlag, Context context) {
        // Each call fetches the helper and the DAO again and stores them in the static fields.
        try {
            helper = DatabaseHelper.getHelper(context);
            eventsDao = helper.getDao(Events.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        Date nowTime = new Date(System.currentTimeMillis());
        // Formatting now as yyyy-MM-dd and parsing it back drops the time of day, so at 14:37
        // todayStart is 00:00 of the same day in the default zone.
        SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = null;
        try {
            String dateString = sdFormatter.format(nowTime);
            dt = sdFormatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long todayStart = dt.getTime();

        // The eventend preference defaults to 0. At 0 only rows with done_flg 0 are fetched, and
        // any other value also fetches done rows. Rows with delFlg 1 are excluded in every branch.
        int eventendflag = (int) SharedPreferencesUtils.getParam(context, "eventend", 0);
        try {
            List<Events> temp;
            // A non-empty searchWord adds title LIKE %searchWord% to either query. Rows come back
            // ordered by the start column.
            if (searchWord.equals("")) {
                if (eventendflag == 0) {
                    temp = eventsDao.queryBuilder().orderBy("start", true).where().eq("done_flg", 0).and().ne("delFlg", 1).query();
                } else {
                    temp = eventsDao.queryBuilder().orderBy("start", true).where().ne("delFlg", 1).query();
                }
            }else {
                if (eventendflag == 0) {
                    temp = eventsDao.queryBuilder().orderBy("start", true).where().eq("done_flg", 0).and().ne("delFlg", 1).and().like("title", '%' + searchWord + '%').query();
                } else {
                    temp = eventsDao.queryBuilder().orderBy("start", true).where().ne("delFlg", 1).and().like("title", '%' + searchWord + '%').query();
                }
            }
            // The query result replaces eventsList. It is read during expansion, then emptied and
            // refilled with the kept occurrences at the end.
            eventsList = temp;
            if (eventsList.size() > 0) {
                List<Events> listevents = new ArrayList<>();
                // These counts are declared outside the loop, so when a date parse fails they keep
                // the previous event's values.
                int d = 0;
                int jg = 0;
                int yue = 0;
                int year = 0;
                for (int i = 0; i < eventsList.size(); i++) {//计算间隔天数或月数
                    try {
                        // If daysBetween returns 2, jg is 2 and d is 3. If countMonths returns 25,
                        // yue is 26 and year is 2.
                        d = CommonUtil.daysBetween(eventsList.get(i).getStart_day(), eventsList.get(i).getEnd_day()) + 1;//总共循环次数
                        jg = CommonUtil.daysBetween(eventsList.get(i).getStart_day(), eventsList.get(i).getEnd_day());//开始结束之间间隔天数
                        yue = CommonUtil.countMonths(eventsList.get(i).getStart_day(), eventsList.get(i).getEnd_day()) + 1;
                        year = CommonUtil.countMonths(eventsList.get(i).getStart_day(), eventsList.get(i).getEnd_day()) / 12;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // A daily repeat expands only when the start and end days differ. It makes d
                    // copies and advances sd with addOneday(sd, 1) after each, so a gap of 2
                    // yields 3 copies.
                    if (eventsList.get(i).getRepeat_flg() == 1 && !eventsList.get(i).getStart_day().equals(eventsList.get(i).getEnd_day())) {//每天

                        try {
                            String sd = eventsList.get(i).getStart_day();
                            for (int x = 0; x < d; x++) {
                                // Each copy's start in millis is recomputed from its own day. The
                                // filter and the sort below compare this value.
                                long star = Long.parseLong(CommonUtil.timeInMillis(sd + " " + eventsList.get(i).getStart_time()));
                                // Copies carry only ID, start day and time, start, title, repeat,
                                // done flags and remind type. Other fields keep whatever a new
                                // Events holds.
                                Events events = eventsList.get(i);
                                Events events1 = new Events();
                                events1.setID(events.getID());
                                events1.setStart_day(sd);
                                events1.setStart(star);
                                events1.setStart_time(events.getStart_time());
                                events1.setTitle(events.getTitle());
                                events1.setRepeat_flg(events.getRepeat_flg());
                                events1.setDone_flg(events.getDone_flg());
                                events1.setRemind_type(events.getRemind_type());
                                listevents.add(events1);
                                sd = CommonUtil.addOneday(sd, 1);
                            }
                        } catch (Exception e) {
                            // A failure part way through keeps the copies already added and moves
                            // on to the next event.
                            e.printStackTrace();
                        }
                    } else if (eventsList.get(i).getRepeat_flg() == 2 && jg >= 7) {//间隔多天撸七天,如果间隔天数大于七天循环相加七天

                        // Weekly: jg / 7 + 1 copies, with sd advanced by addOneday(sd, 7) between
                        // copies, so jg 20 gives 3 copies. A gap under 7 falls through to the
                        // plain add below.
                        try {
                            int d1 = jg / 7 + 1;
                            String sd = eventsList.get(i).getStart_day();
                            for (int x = 0; x < d1; x++) {
                                long star = Long.parseLong(CommonUtil.timeInMillis(sd + " " + eventsList.get(i).getStart_time()));
                                Events events = eventsList.get(i);
                                Events events1 = new Events();
                                events1.setID(events.getID());
                                events1.setStart_day(sd);
                                events1.setStart(star);
                                events1.setStart_time(events.getStart_time());
                                events1.setTitle(events.getTitle());
                                events1.setRepeat_flg(events.getRepeat_flg());
                                events1.setDone_flg(events.getDone_flg());
                                events1.setRemind_type(events.getRemind_type());
                                listevents.add(events1);
                                sd = CommonUtil.addOneday(sd, 7);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (eventsList.get(i).getRepeat_flg() == 3 && yue >= 1 && jg >= 30) { //月,如月数及天数满足添加

                        // Monthly: needs a gap of at least 30 days, then makes yue copies and
                        // moves sd with addMonth after each one.
                        try {
                            String sd = eventsList.get(i).getStart_day();
                            for (int x = 0; x < yue; x++) {
                                long star = Long.parseLong(CommonUtil.timeInMillis(sd + " " + eventsList.get(i).getStart_time()));
                                Events events = eventsList.get(i);
                                Events events1 = new Events();
                                events1.setID(events.getID());
                                events1.setStart_day(sd);
                                events1.setStart(star);
                                events1.setStart_time(events.getStart_time());
                                events1.setTitle(events.getTitle());
                                events1.setRepeat_flg(events.getRepeat_flg());
                                events1.setDone_flg(events.getDone_flg());
                                events1.setRemind_type(events.getRemind_type());
                                listevents.add(events1);
                                sd = CommonUtil.addMonth(sd);
                            }
                        } catch (java.text.ParseException e) {
                            e.printStackTrace();
                        }
                    } else if (eventsList.get(i).getRepeat_flg() == 4 && year >= 1 && jg >= 365) { //年

                        // Yearly: needs year at least 1 and a gap of at least 365 days. year is
                        // raised by one so the start year also gets a copy, so 25 months give 3
                        // copies.
                        try {
                            String sd = eventsList.get(i).getStart_day();
                            year++;
                            for (int x = 0; x < year; x++) {
                                long star = Long.parseLong(CommonUtil.timeInMillis(sd + " " + eventsList.get(i).getStart_time()));
                                Events events = eventsList.get(i);
                                Events events1 = new Events();
                                events1.setID(events.getID());
                                events1.setStart_day(sd);
                                events1.setStart(star);
                                events1.setStart_time(events.getStart_time());
                                events1.setTitle(events.getTitle());
                                events1.setRepeat_flg(events.getRepeat_flg());
                                events1.setDone_flg(events.getDone_flg());
                                events1.setRemind_type(events.getRemind_type());
                                listevents.add(events1);
                                sd = CommonUtil.addYear(sd);
                            }
                        } catch (java.text.ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Non-repeating events, and repeating ones whose span is too short for
                        // their rule, are added as the original object rather than as a copy.
                        listevents.add(eventsList.get(i));
                    }
                }

                TaskUtil.set(listevents);

                // eventsList is emptied and refilled from listevents, which is a separate list, so
                // the expanded occurrences survive the clear.
                eventsList.clear();
                if (listevents.size() > 0) {
                    for (int i = 0; i < listevents.size(); i++) {
                        // With listFlag 0 an occurrence starting at or after today's midnight is kept,
                        // so earlier occurrences on the current day stay in the list.
                        if (listFlag == 0)
                        {
                            if (listevents.get(i).getStart()>= (todayStart))
                            {
                                eventsList.add(listevents.get(i));
                            }
                        } else {
                            eventsList.add(listevents.get(i));
                        }
                    }

                    // Copies are appended event by event, so the query's order by start is lost.
                    // The kept occurrences are sorted again by their computed start, ascending.
                    Collections.sort(eventsList, new Comparator<Events>() {
                        @Override
                        public int compare(Events events, Events t1) {
                            return Long.valueOf(events.getStart()) > Long.valueOf(t1.getStart()) ? 1 : (Long.valueOf(events.getStart()).equals(Long.valueOf(t1.getStart())) ? 0 : -1);
                        }
                    });
                }

            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

    }

}
