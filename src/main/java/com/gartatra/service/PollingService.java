/*
 * Posts reminder notifications from background threads. Each start command spawns a PollingThread
 * that passes its start intent to disp. disp reads the event index "DB_INDEX", looks the event up
 * through the ORMLite DAO from DatabaseHelper, and posts a notification with the event's title and
 * start time that opens MainActivity. popEvent takes a provider-based path instead: it finds
 * reminders for today's date value and the current minute, adds each event's title from the
 * calendar provider, and posts one notification per reminder that opens CalendarActivity. The
 * helper, eventsDao and static notificationManager fields are rewritten by every thread that runs.
 */
package com.gartatra.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.gartatra.CalendarActivity;
import com.gartatra.MainActivity;
import com.gartatra.R;
import com.gartatra.constant.CommonConstant;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Events;
import com.gartatra.utils.CalendarProvider;
import com.gartatra.utils.CommonUtil;
import com.gartatra.utils.RemindProvider;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PollingService extends Service {
    public static final String ACTION = "com.schedulemanagement.service.PollingService";
    // 实例化一个通知对象
    Notification mNotification;
    NotificationManager mNotificationManager;
    NotificationCompat.Builder mBuilder;
    static NotificationManager notificationManager;
    private Notification notification = null;
    private Dao<Events, Integer> eventsDao;
    private DatabaseHelper helper;
    List<Events> list = new ArrayList<Events>();
    int count = 0;
    private static final int NOTIFICATION_FLAG = 1;

    @Override
    public IBinder onBind(Intent intent) {

        // Binding is not supported; clients can only start the service.
        return null;
    }

    @Override
    public void onCreate() {
        initNotifiManager();
    }

    @Override
    public void onStart(Intent intent, int startId) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command gets a fresh thread, so database and provider queries stay off the
        // main thread. The thread reads the event index from this start's intent.
        new PollingThread(intent).start();
        // On current targets the default result is START_STICKY, so a killed service may be
        // restarted with a null intent, which disp handles.
        return super.onStartCommand(intent, flags, startId);
    }

    private void initNotifiManager() {
    }

    private void showNotification() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("Service:onDestroy");
    }


    /**
     * Each thread keeps the intent of its own start, so concurrent starts do not read each other's
     * DB_INDEX.
     */
    class PollingThread extends Thread {
        private final Intent intent;

        PollingThread(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            disp(intent);
        }
    }

    private void popEvent() {
        // The date string is split on "-" into three numeric parts passed to GetMJd in year,
        // month, day order; a part that is not a number throws NumberFormatException.
        String today = CommonUtil.getToday();
        Long jyuday = CommonUtil.GetMJd(Long.parseLong(today.split("-")[0]),
                Long.parseLong(today.split("-")[1]),
                Long.parseLong(today.split("-")[2]));

        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        int h = now.get(Calendar.HOUR_OF_DAY);
        int m = now.get(Calendar.MINUTE);
        // Reminders are matched on the exact day value and the minute value from
        // CommonUtil.getMinute, so a reminder is found only by a call made during its minute.
        List<HashMap<String, String>> list = getNews(String.valueOf(jyuday), CommonUtil.getMinute(String.valueOf(h), String.valueOf(m)));

        for (HashMap<String, String> map : list) {
            notifyReminder(map);
        } // 弹出通知
    }

    /**
     * 获取提醒表中指定日期和时间的提醒数据
     */
    private List<HashMap<String, String>> getNews(String day, String time) {
        // Each entry holds ID (the event id), TIME (the reminder time formatted by getHourMinute)
        // and TITLE.
        List<HashMap<String, String>> newsLie = new ArrayList<>();
        Cursor curRemind = getContentResolver().query(RemindProvider.CONTENT_URI, // 查询路径
                new String[]{
                        "event_id"
                        , "remind_time"
                },
                "remind_date = ? " // 过滤日期
                        + " AND remind_time = ? ",
                new String[]{day, time}, null);
        String dayEvents[] = new String[curRemind.getCount()];
        while (curRemind.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("ID", curRemind.getString(0));
            map.put("TIME", CommonUtil.getHourMinute(curRemind.getString(1)));
            // The title is looked up by _id equal to the reminder's event_id; with no match TITLE
            // stays absent, so map.get returns null, and with several matches the last row wins.
            Cursor cur = getContentResolver().query(CalendarProvider.CONTENT_URI, new String[]{"title"}, "_id =? ",
                    new String[]{curRemind.getString(0)}, null);
            while (cur.moveToNext()) {
                map.put("TITLE", cur.getString(0));
            }
            cur.close();
            newsLie.add(map);
        }

        if (!curRemind.isClosed()) {
            curRemind.close();
        }
        return newsLie;
    }

    private void notifyReminder(HashMap<String, String> map) {
        // 对Notification进行初始化：
        mNotification = new Notification(R.mipmap.ic_launcher, "预定管理系统", System.currentTimeMillis());
        // 进行自定义铃声设置
        mNotification.defaults = Notification.DEFAULT_SOUND;
        // 通过mNotificationManager设置通知
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent mIntent = new Intent(this, CalendarActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("julian", "");// 选中的日期
        mBundle.putString("id", map.get("ID"));// 选中的事件ID
        mBundle.putString("viewId", CommonConstant.TIME_VIEW_ID);// 跳转的哪一页面
        mBundle.putString("selYear", "");// 选中的年、月、日
        mBundle.putString("selMonth", "");
        mBundle.putString("selDay", "");
        mBundle.putString("actionFlag", "0");// 操作标识
        // The bundle is nested under the "date" extra, so CalendarActivity has to read it as a
        // bundle extra.
        mIntent.putExtra("date", mBundle);
        // NEW_TASK is needed because the activity is started from a service context, not an
        // activity.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The event ID serves as the request code, so each event gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one; the same ID is the
        // notification ID, so a repeated reminder replaces the earlier notification.
        PendingIntent mContentIntent = PendingIntent.getActivity(this, Integer.parseInt(map.get("ID")), mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle("预定管理系统");
        builder.setContentText(map.get("TITLE"));
        builder.setContentIntent(mContentIntent);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setDefaults(mNotification.defaults);
        mNotification = builder.build();

        // 把Notification传递给NotificationManager
        mNotificationManager.notify(Integer.parseInt(map.get("ID")), mNotification);
    }

    /**
     * Notifies only for the first event matching the start intent's DB_INDEX.
     */
    private void disp(Intent intent) {
        // notificationManager is static, so every instance and thread writes the same field.
        notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        // 通知时显示的内容
        notification = new Notification(R.mipmap.ic_launcher, "发送广播", System.currentTimeMillis());
        // A restart of the sticky service brings no intent.
        int db_index = intent == null ? -1 : intent.getIntExtra("DB_INDEX", -1);
        // Each start looks up its own event: with -1, or when the query fails, list stays null.
        List<Events> list = null;
        helper = DatabaseHelper.getHelper(this);
        try {
            eventsDao = helper.getDao(Events.class);
            if (db_index != -1) {
                // The query can return several rows, but only the first is used below.
                list = eventsDao.queryBuilder().where().eq("ID", db_index).query();
            }
        } catch (SQLException e) {
            // On failure the error is only printed and nothing is posted.
            e.printStackTrace();
        }

        long[] vibrator = {0, 100, 200, 300};
        // This logs -1 when the intent was null or had no DB_INDEX.
        Log.d("LIST", "" + db_index);
        // 没有查到事件时不发通知
        if (list == null || list.isEmpty()) {
            return;
        }
        Intent intent3 = new Intent();
        intent3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent3.setClass(this, MainActivity.class);
        // Request code 0 with no flags means every notification from this path shares one
        // PendingIntent; the intent carries no extras, so sharing it changes nothing.
        PendingIntent pendingIntent3 = PendingIntent.getActivity(this, 0, intent3, 0);
        Notification noti3;
        noti3 = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(list.get(0).getTitle())
                .setContentTitle(list.get(0).getTitle())
                .setAutoCancel(false)
                .setContentText(list.get(0).getStart_time())
                .setContentIntent(pendingIntent3)
                .build();
        // Setting defaults after build overrides whatever the builder set, turning on both the
        // default sound and vibration.
        noti3.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        // This flag is set after build, so it overrides setAutoCancel(false) above.
        noti3.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动移除
        // Using the event ID as the notification ID makes a second start for the same event
        // replace its notification instead of adding another.
        notificationManager.notify(list.get(0).getID(), noti3);
    }
}
