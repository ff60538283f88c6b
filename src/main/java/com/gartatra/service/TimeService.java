/*
 * Runs a background poller that, once a minute, rebuilds the list of upcoming event reminders from
 * the ORMLite Events table and posts a status-bar notification for each reminder near the current
 * time. onStartCommand starts a single TestThread. On each tick it calls getTodayAfterZixi, which
 * calls getList to load events into the shared static eventsList and expand repeating ones. It
 * then turns each future occurrence into an LsRemind at its remind_type offset and sorts the
 * reminders by time. The thread scans that sorted list and hands matching event IDs to disp, which
 * looks the row up and builds the notification. onDestroy interrupts the thread and asks for the
 * service to be started again.
 */
package com.gartatra.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.gartatra.MainActivity;
import com.gartatra.R;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Events;
import com.gartatra.dbbean.LsRemind;
import com.gartatra.utils.CommonUtil;
import com.gartatra.utils.SharedPreferencesUtils;
import com.gartatra.utils.TaskUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;


public class TimeService extends Service {

    /**
     * Rebuilt by every getList call: it first holds the raw query result, then is cleared and
     * refilled with the expanded, filtered, start-sorted occurrences. getTodayAfterZixi reads it
     * right after getList fills it, on the polling thread. Being public and static, it is also
     * visible to any other code that reads it.
     */
    public static List<Events> eventsList = new ArrayList<Events>();
    private Notification notification = null;
    /**
     * Passed as the flags argument of super.onStartCommand; whatever that call returns is what the
     * system gets back from onStartCommand.
     */
    private static final int NOTIFICATION_FLAG = 1;
    private DatabaseHelper helper;
    private Dao<Events, Integer> eventsDao;
    /**
     * Reminders scanned on each tick, sorted by time ascending. Every tick replaces it with a
     * fresh getTodayAfterZixi result, so a removal during a scan lasts only until the next tick.
     */
    List<LsRemind> list = new ArrayList<LsRemind>();
   /**
    * Keys are event ID, '@', and reminder time in whole minutes. For example, event 12 with a time
    * of 600,000 ms gives 12@10. The list grows until a tick finds no reminders at all.
    */
   List< String> notifiedReminders = new ArrayList<String>();
    private TestThread testThread;


    NotificationCompat.Builder mBuilder;
    NotificationManager mNotificationManager;
    Notification mNotification;
    /**
     * Start instant of the occurrence being converted in getTodayAfterZixi. Each switch case
     * copies it into a fresh Calendar before applying its offset, so the value itself is not
     * shifted.
     */
    static Date remindTime;
    static NotificationManager notificationManager;
    /**
     * Rows matched by the last disp query. When disp is given -1, it skips the query and reuses
     * these.
     */
    List<Events> selectedEvents = new ArrayList<Events>();

    private static int flag = 0;

    /**
     * Scratch fields for one reminder. The switch in getTodayAfterZixi writes all five, and the
     * lines right after it read them back before the next occurrence overwrites them.
     */
    private static int mYear;
    private static int mMonth;
    private static int mDay;

    private static int mHour;
    private static int mMinute;

    /**
     * Used by getTodayAfterZixi to parse start_day plus start_time. A string not matching this
     * pattern raises ParseException there.
     */
    static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public TimeService() {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        list = TaskUtil.getTodayAfterZixi(TimeService.this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One polling thread per service: a repeated start command leaves the running one alone.
        if (testThread == null || !testThread.isAlive()) {
            testThread = new TestThread();
            testThread.start();
        }
        return super.onStartCommand(intent, TimeService.NOTIFICATION_FLAG, startId);
    }

    /**
     * Polling loop that repeats until interrupted. Each pass sleeps, checks whether the app is in
     * the foreground, reloads reminders, and notifies those near now.
     */
    public class TestThread extends Thread {
        @Override
        public void run() {
            while (true) {
                try {
                    // 1 * 60 * 1000 is 60,000 ms. The sleep comes before the work, so the first
                    // pass runs a minute after the thread starts.
                    sleep(1 * 60 * 1000);
                    // While no task of this app is on top, the Monitor service is started again on
                    // every tick.
                    boolean foreground = isRunningForeground(TimeService.this);
                    if (foreground == false) {
                        Intent service = new Intent(TimeService.this, Monitor.class);
                        startService(service);
                        Log.e("TimeService", "Start ServiceTwo");
                    }
                    // Reloading from the database each tick means edits, deletions and done flags
                    // take effect within a minute.
                    list = getTodayAfterZixi(TimeService.this);
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // Formatting with this pattern drops seconds and milliseconds. The String from
                    // CommonUtil.timeInMillis is then parsed to a long, so an unparsable result
                    // throws NumberFormatException, which the catch below does not handle.
                    long t = Long.parseLong(CommonUtil.timeInMillis(df.format(new Date())));
                    Log.d("List", list.size() + "");
                    if (list.size() > 0) {

                        // Integer division truncates toward zero, so the window is just under
                        // three minutes on each side. A reminder 179,999 ms after t gives quotient
                        // 2 and fires; 180,000 ms gives 3 and does not. -179,999 ms gives -2 and
                        // fires.
                        for (int i = 0; i < list.size(); i++) {

                            // only reminders within two minutes of now
                            if (
                                    list.get(i).getTime() == t
                                            || (

                                            (list.get(i).getTime() - t) / (1000 * 60) <= 2

                                                    && (list.get(i).getTime() - t) / (1000 * 60) >= -2
                                    ))

                            {
                              // A reminder stays in the window for several ticks, so each one, keyed
                              // by event ID and reminder minute, notifies once. notifiedReminders is
                              // emptied when a tick finds no upcoming reminders at all.
                              String key = list.get(i).getRemind_id() + "@" + list.get(i).getTime() / (1000 * 60);
                              // A new key means this reminder has not been notified yet. After
                              // notifying, the entry is removed and i is stepped back so the next
                              // entry, now at index i, is not skipped. An already notified entry
                              // stays, and the scan moves past it.
                              if(!notifiedReminders.contains(key)){
                                // Occurrences of a repeating event share one ID. disp uses that ID
                                // as the notification ID, so a later occurrence replaces the
                                // earlier notification in the status bar.
                                disp(list.get(i).getRemind_id());
                                notifiedReminders.add(key);
                                list.remove(i);
                                i--;
                              }

                            }else if (list.get(i).getTime() > t) {
                                    // The list is sorted by reminder time ascending, so the scan
                                    // stops at the first entry after the window. Entries whose
                                    // time already passed are skipped.
                                    break;
                                }
                            }


                    }else{
                        notifiedReminders.clear();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // onDestroy interrupts the thread: it ends with its service.
                    return;
                }
            }
        }

    }

    /**
     * Posts a notification for event db_index: the first matching row's title becomes ticker and
     * title, its start_time the text, and a tap opens MainActivity. The notification ID is the
     * row's ID. An empty result makes selectedEvents.get(0) throw IndexOutOfBoundsException, which
     * is unchecked and leaves the polling loop.
     */
    private void disp(int db_index) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); // 创建一个通知管理器
        notification = new Notification(R.mipmap.ic_launcher, "发送广播", System.currentTimeMillis()); // 表示通知被建立的时间
        helper = DatabaseHelper.getHelper(this);
        try {
            eventsDao = helper.getDao(Events.class);
            if(db_index!=-1) {
                // Matches on the ID column; only the first matching row is used below.
                selectedEvents = eventsDao.queryBuilder().where().eq("ID", db_index).query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }


        long[] ls = {0, 100, 200, 300};
        Log.d("LIST",db_index+"");
        //新建一个通知栏
        Intent intent3 = new Intent();
        // SINGLE_TOP reuses a MainActivity already at the top of its task instead of stacking a
        // new one.
        intent3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent3.setClass(this, MainActivity.class);

        // Request code 0 and flags 0 are used every time with an equal intent, so all these
        // notifications share one PendingIntent.
        PendingIntent pendingIntent3 = PendingIntent.getActivity(this, 0, intent3, 0);
        Notification notify3 = new Notification.Builder(this).setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(selectedEvents.get(0).getTitle())
                .setContentTitle(selectedEvents.get(0).getTitle())
                .setAutoCancel(false)
                .setContentText(selectedEvents.get(0).getStart_time())
                .setContentIntent(pendingIntent3).build();
        // Assigning defaults replaces any defaults the builder set, so the default sound and
        // vibration play when posted.
        notify3.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        // Set after build, this flag overrides setAutoCancel(false), so tapping the notification
        // dismisses it.
        notify3.flags |= Notification.FLAG_AUTO_CANCEL;

        // 把指定ID的通知发送到状态条上
        notificationManager.notify(selectedEvents.get(0).getID(), notify3);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("Unbind", "dead");
        return super.onUnbind(intent);

    }

    /**
     * The poller is interrupted first, so it ends with this instance. Then a start of this same
     * service is requested, and the new instance's onStartCommand starts a fresh thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Destroy", "dead");
        if (testThread != null) {
            testThread.interrupt();
        }
        Intent service = new Intent(this, TimeService.class);
        startService(service);
    }

    /**
     * Queries non-deleted events ordered by start, optionally only undone ones and only titles
     * containing searchWord. Repeating events are expanded into one copy per occurrence. With
     * list_flg 0, only occurrences starting at or after today's local midnight are kept. The
     * result is sorted by start into eventsList.
     */
    private void getList(String searchWord, int list_flg,Context context) {

        try {
            helper = DatabaseHelper.getHelper(context);
            eventsDao = helper.getDao(Events.class);

        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        Date nowTime = new Date(System.currentTimeMillis());
        SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd");
        //获取当前时间
        String retStrFormatNowDate = null;
        Date dt = null;
        try {
            retStrFormatNowDate = sdFormatter.format(nowTime);
            // Formatting to yyyy-MM-dd and parsing back gives today's midnight in the default time
            // zone; time holds it in millis.
            dt = sdFormatter.parse(retStrFormatNowDate);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        long time = dt.getTime();
        // With preference eventend at its default 0, rows with done_flg set are left out; any
        // other value includes them.
        int eventendflag = (int) SharedPreferencesUtils.getParam(context, "eventend", 0);
        try {

            // An empty searchWord means no title filter. Otherwise the word goes inside a LIKE
            // pattern, where any % or _ it contains acts as a wildcard.
            if (searchWord.equals("")) {
                if (eventendflag == 0) {
                    eventsList = eventsDao.queryBuilder().orderBy("start", true).where().eq("done_flg", 0).and().ne("delFlg", 1).query();

                } else {
                    eventsList = eventsDao.queryBuilder().orderBy("start", true).where().ne("delFlg", 1).query();
                }
            } else {

                if (eventendflag == 0) {
                    eventsList = eventsDao.queryBuilder().orderBy("start", true).where().eq("done_flg", 0).and().ne("delFlg", 1).and().like("title", "%" + searchWord + "%").query();

                } else {
                    eventsList = eventsDao.queryBuilder().orderBy("start", true).where().ne("delFlg", 1).and().like("title", "%" + searchWord + "%").query();

                }
            }

            if (eventsList.size() > 0) {
                List<Events> listevents = new ArrayList<Events>();
                int d = 0;
                int jg = 0;
                int yue = 0;
                int year = 0;

                for (int i = 0; i < eventsList.size(); i++) {
                    try {
                        // Span measures from CommonUtil: d counts days including both ends, jg is
                        // days between, yue is months plus one, and year is whole years in the
                        // month count. On ParseException they keep the previous event's values,
                        // since they are declared outside the loop.
                        d = CommonUtil.daysBetween(eventsList.get(i).getStart_day(), eventsList.get(i).getEnd_day())+1;
                        jg = CommonUtil.daysBetween(eventsList.get(i).getStart_day(), eventsList.get(i).getEnd_day());
                        yue = CommonUtil.countMonths(eventsList.get(i).getStart_day(), eventsList.get(i).getEnd_day())+1;
                        year = CommonUtil.countMonths(eventsList.get(i).getStart_day(), eventsList.get(i).getEnd_day())/12;

                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    // Daily repeat makes d copies, one per day from start_day. If daysBetween
                    // gives 2, d is 3, and copies fall on start_day, +1 and +2 days. A daily event
                    // whose start and end day match fails every branch and is added unchanged.
                    if (eventsList.get(i).getRepeat_flg() == 1 && !eventsList.get(i).getStart_day().equals(eventsList.get(i).getEnd_day())) {
                        try {
                            String sd = eventsList.get(i).getStart_day();
                            for (int x = 0; x < d; x++) {
                                // Each copy's start is computed from its own day plus the event's
                                // start_time, so occurrences sort by their real start.
                                long star = Long.parseLong(CommonUtil.timeInMillis(sd + " " + eventsList.get(i).getStart_time()));
                                //在此重新创建一个列表，如果不创建，则创建索引为1的列表时会将索引为0的列表覆盖
                                Events events = eventsList.get(i);

                                // The copies carry only ID, day, start, time, title, repeat and
                                // done flags and remind_type. Any other field stays at the Events
                                // default.
                                Events events1 = new Events();
                                events1.setID(events.getID());
                                events1.setStart_day(sd);
                                events1.setStart(star);
                                events1.setStart_time(events.getStart_time());
                                events1.setTitle(events.getTitle());
                                events1.setRepeat_flg(events.getRepeat_flg());
                                events1.setRemind_type(events.getRemind_type());
                                events1.setDone_flg(events.getDone_flg());

                                listevents.add(events1);
                                sd = CommonUtil.addOneday(sd, 1);

                            }

                        } catch (Exception e) {
                            // A failure partway through keeps the copies already added and drops
                            // the rest of this event's occurrences.
                            e.printStackTrace();
                        }
                    } else {
                        // Weekly repeat needs at least 7 days between; weeks = jg / 7 + 1. For
                        // example, jg 20 gives 3 copies: at start_day, +7 and +14 days. A shorter
                        // weekly span falls through and is added unchanged.
                        if (eventsList.get(i).getRepeat_flg() == 2 && jg >= 7) {
                            try {
                                int weeks = jg / 7;
                                weeks++;
                                String sd = eventsList.get(i).getStart_day();

                                for (int x = 0; x < weeks; x++) {
                                    long star = Long.parseLong(CommonUtil.timeInMillis(sd + " " + eventsList.get(i).getStart_time()));

                                    Events events = eventsList.get(i);

                                    Events events1 = new Events();
                                    events1.setID(events.getID());
                                    events1.setStart_day(sd);
                                    events1.setStart(star);
                                    events1.setStart_time(events.getStart_time());
                                    events1.setTitle(events.getTitle());
                                    events1.setRepeat_flg(events.getRepeat_flg());
                                    events1.setRemind_type(events.getRemind_type());
                                    events1.setDone_flg(events.getDone_flg());
                                    listevents.add(events1);

                                    sd = CommonUtil.addOneday(sd, 7);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Monthly repeat needs at least 30 days between and yue of at least 1.
                            // It makes yue copies, each one month after the last via addMonth.
                            if (eventsList.get(i).getRepeat_flg() == 3 && yue >= 1 && jg >= 30) {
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
                                        events1.setRemind_type(events.getRemind_type());
                                        events1.setDone_flg(events.getDone_flg());
                                        listevents.add(events1);

                                        sd = CommonUtil.addMonth(sd);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }else {
                                // Yearly repeat needs at least 365 days between and makes year + 1
                                // copies. For example, a month count of 25 gives year 2 and 3
                                // copies a year apart.
                                if (eventsList.get(i).getRepeat_flg() == 4 && year >= 1 && jg >= 365) {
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
                                            events1.setRemind_type(events.getRemind_type());
                                            events1.setDone_flg(events.getDone_flg());
                                            listevents.add(events1);

                                            sd = CommonUtil.addYear(sd);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }


                                } else {
                                    // Anything not expanded, including non-repeating events, is
                                    // kept as the original row object, with all its fields.
                                    listevents.add(eventsList.get(i));
                                }
                            }

                        }
                    }

                }


                // listevents holds its own references to rows and copies, so clearing eventsList
                // before refilling it loses nothing.
                eventsList.clear();

                if (listevents.size() > 0) {
                    for (int i = 0; i < listevents.size(); i++) {
                        if (list_flg == 0) {
                            // list_flg 0 keeps occurrences whose start is at or after midnight
                            // today; any other value keeps them all.
                            if (listevents.get(i).getStart() >= time) {
                                eventsList.add(listevents.get(i));
                            }
                        } else {
                            eventsList.add(listevents.get(i));
                        }
                    }

                    // Copies are appended event by event, so a fresh sort by start is needed to
                    // interleave them.
                    Collections.sort(eventsList, new Comparator<Events>() {
                        @Override
                        public int compare(Events o1, Events o2) {
                            return (Long.valueOf(o1.getStart()) > Long.valueOf(o2.getStart()) ? 1
                                    : (o1.getStart() == o2.getStart() ? 0 : -1));
                        }
                    });

                }
            }

        } catch (SQLException e) {
            e.printStackTrace();

        }
    }


    /**
     * Builds reminders from getList("", 0, context). For each occurrence still in the future, it
     * computes the reminder time from remind_type and records event ID, title and that time. The
     * list is sorted by time ascending, the order the polling loop's early break relies on. If a
     * start fails to parse, the reminders built so far are returned unsorted.
     */
    private List<LsRemind> getTodayAfterZixi(Context context) {

        getList("", 0,context);
        List<LsRemind> mylist = new ArrayList<LsRemind>();
        Log.d("TASk",""+eventsList.size());
        LsRemind bean;
        for (int i = 0; i < eventsList.size(); i++) {
            try {
                // The start is parsed again from start_day and start_time rather than taken from
                // getStart, and must lie strictly after now. So a type 1 reminder, at the start
                // itself, is only ever seen while it is still ahead of the clock.
                if (df.parse(eventsList.get(i).getStart_day() + " " + eventsList.get(i).getStart_time()).getTime() > System.currentTimeMillis()) {

                    remindTime = df.parse(eventsList.get(i).getStart_day() + " " + eventsList.get(i).getStart_time());

                    // A remind_type outside 1 to 9 (0: no reminder) gets no reminder. Offsets are 0,
                    // -5, -15 and -30 minutes, -1 and -2 hours, and -1, -2 and -7 days.
                    switch (eventsList.get(i).getRemind_type()) {
                        // Type 1 adds 0 minutes, so the reminder falls on the start minute.
                        case 1:
                            Calendar specialDate = Calendar.getInstance();
                            specialDate.setTime(remindTime);
                            specialDate.add(Calendar.MINUTE, 0);
                            mYear = specialDate.get(Calendar.YEAR);
                            mMonth = specialDate.get(Calendar.MONTH);
                            mDay = specialDate.get(Calendar.DATE);
                            mHour = specialDate.get(Calendar.HOUR_OF_DAY);
                            mMinute = specialDate.get(Calendar.MINUTE);
                            break;
                        case 2:
                            specialDate = Calendar.getInstance();
                            specialDate.setTime(remindTime);
                            specialDate.add(Calendar.MINUTE, -5);
                            mYear = specialDate.get(Calendar.YEAR);
                            mMonth = specialDate.get(Calendar.MONTH);
                            mDay = specialDate.get(Calendar.DATE);
                            mHour = specialDate.get(Calendar.HOUR_OF_DAY);
                            mMinute = specialDate.get(Calendar.MINUTE);
                            break;
                        case 3:
                            specialDate = Calendar.getInstance();
                            specialDate.setTime(remindTime);
                            specialDate.add(Calendar.MINUTE, -15);
                            mYear = specialDate.get(Calendar.YEAR);
                            mMonth = specialDate.get(Calendar.MONTH);
                            mDay = specialDate.get(Calendar.DATE);
                            mHour = specialDate.get(Calendar.HOUR_OF_DAY);
                            mMinute = specialDate.get(Calendar.MINUTE);
                            break;
                        case 4:
                            specialDate = Calendar.getInstance();
                            specialDate.setTime(remindTime);
                            // -15 * 2 puts the reminder 30 minutes before the start.
                            specialDate.add(Calendar.MINUTE, -15 * 2);
                            mYear = specialDate.get(Calendar.YEAR);
                            mMonth = specialDate.get(Calendar.MONTH);
                            mDay = specialDate.get(Calendar.DATE);
                            mHour = specialDate.get(Calendar.HOUR_OF_DAY);
                            mMinute = specialDate.get(Calendar.MINUTE);
                            break;
                        case 5:
                            specialDate = Calendar.getInstance();
                            specialDate.setTime(remindTime);
                            specialDate.add(Calendar.HOUR_OF_DAY, -1);
                            mYear = specialDate.get(Calendar.YEAR);
                            mMonth = specialDate.get(Calendar.MONTH);
                            mDay = specialDate.get(Calendar.DATE);
                            mHour = specialDate.get(Calendar.HOUR_OF_DAY);
                            mMinute = specialDate.get(Calendar.MINUTE);
                            break;
                        case 6:
                            specialDate = Calendar.getInstance();
                            specialDate.setTime(remindTime);
                            specialDate.add(Calendar.HOUR_OF_DAY, -2);
                            mYear = specialDate.get(Calendar.YEAR);
                            mMonth = specialDate.get(Calendar.MONTH);
                            mDay = specialDate.get(Calendar.DATE);
                            mHour = specialDate.get(Calendar.HOUR_OF_DAY);
                            mMinute = specialDate.get(Calendar.MINUTE);
                            break;
                        case 7:
                            specialDate = Calendar.getInstance();
                            specialDate.setTime(remindTime);
                            // Calendar.DATE arithmetic carries into month and year, so a start on
                            // the 1st with type 7 lands on the last day of the previous month.
                            specialDate.add(Calendar.DATE, -1);
                            mYear = specialDate.get(Calendar.YEAR);
                            mMonth = specialDate.get(Calendar.MONTH);
                            mDay = specialDate.get(Calendar.DATE);
                            mHour = specialDate.get(Calendar.HOUR_OF_DAY);
                            mMinute = specialDate.get(Calendar.MINUTE);
                            break;
                        case 8:
                            specialDate = Calendar.getInstance();
                            specialDate.setTime(remindTime);
                            specialDate.add(Calendar.DATE, -2);
                            mYear = specialDate.get(Calendar.YEAR);
                            mMonth = specialDate.get(Calendar.MONTH);
                            mDay = specialDate.get(Calendar.DATE);
                            mHour = specialDate.get(Calendar.HOUR_OF_DAY);
                            mMinute = specialDate.get(Calendar.MINUTE);
                            break;
                        case 9:
                            specialDate = Calendar.getInstance();
                            specialDate.setTime(remindTime);
                            specialDate.add(Calendar.DATE, -7);
                            mYear = specialDate.get(Calendar.YEAR);
                            mMonth = specialDate.get(Calendar.MONTH);
                            mDay = specialDate.get(Calendar.DATE);
                            mHour = specialDate.get(Calendar.HOUR_OF_DAY);
                            mMinute = specialDate.get(Calendar.MINUTE);
                            break;
                        default:
                            continue;


                    }

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // The fields are read in the device's default zone, the zone they were
                    // computed in. Seconds are forced to 0, but milliseconds keep the current
                    // clock's value, 0 to 999.
                    calendar.set(mYear, mMonth, mDay, mHour, mMinute, 0);

                    bean = new LsRemind();
                    // remind_id is the event's database ID, shared by every occurrence of a
                    // repeating event; disp looks the row up by it.
                    bean.setRemind_id(eventsList.get(i).getID());
                    bean.setTitle(eventsList.get(i).getTitle());
                    bean.setTime(calendar.getTimeInMillis());
                    mylist.add(bean);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                Log.e("Err","mylist,err");
                return mylist;
            }

        }

        // Ascending order by reminder time lets the polling loop stop at the first entry past its
        // window.
        if (mylist.size() > 1) {
            Collections.sort(mylist, new Comparator<LsRemind>() {
                @Override
                public int compare(LsRemind o1, LsRemind o2) {
                    return (Long.valueOf(o1.getTime()) > Long.valueOf(o2.getTime()) ? 1
                            : (o1.getTime() == o2.getTime() ? 0 : -1));
                }
            });
        }

        Log.d("mylist", mylist.size() + "");
        return mylist;
    }

    /**
     * Reports whether the most recent running task has its top activity in this app's package; the
     * polling loop starts Monitor whenever this returns false.
     */
    private boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single top task is inspected. Its package is compared with this app's. With no
        // task of this app listed, the app is not in the foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        ComponentName cn = tasks.get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        // An empty package name is treated as not foreground.
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName())) {
            return true;
        }
        return false;
    }



}
