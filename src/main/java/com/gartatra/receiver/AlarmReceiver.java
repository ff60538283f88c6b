/*
 * Posts a status-bar notification when an event alarm fires. onReceive reads the event ID from the
 * "DB_INDEX" extra and loads the row with that ID through the ORMLite Events DAO. It then shows
 * that row's title and start time, and tapping the notification opens MainActivity. The event ID
 * is also the notification ID, so a later alarm for the same event replaces the earlier
 * notification instead of adding another.
 */
package com.gartatra.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.gartatra.MainActivity;
import com.gartatra.R;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Events;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
    private final String LOG_TAG = "AlarmReceiver";
    private DatabaseHelper helper;
    private Dao<Events, Integer> eventsDao;
    private Notification notification = null;
    private static final int NOTIFICATION_FLAG = 1;
    static NotificationManager notificationManager;
    NotificationCompat.Builder mBuilder;
    List<Events> list = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification(R.mipmap.ic_launcher, "发送广播", System.currentTimeMillis());
        int db_index = intent.getIntExtra("DB_INDEX", -1);
        helper = DatabaseHelper.getHelper(context);
        try {
            eventsDao = helper.getDao(Events.class);
            if (db_index != -1) {
                // Only the first matching row is used below. When the extra is -1 the query is
                // skipped, so list keeps its initial empty value and the check below returns.
                list = eventsDao.queryBuilder().where().eq("ID", db_index).query();
            }
        } catch (SQLException e) {
            // A failed query is only printed; the empty-list check then stops before anything is
            // posted.
            e.printStackTrace();
        }
        long[] vibrates = {0, 100, 200, 300};
        Log.d("LIST", "" + db_index);
        // 没有对应的事件时不发通知
        if (list == null || list.isEmpty()) {
            return;
        }
        Intent intent3 = new Intent();
        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent3.setClass(context, MainActivity.class);
        // Request code 0 with no flags, so every event's notification gets the same PendingIntent
        // to MainActivity, carrying no event data.
        PendingIntent pendingIntent3 = PendingIntent.getActivity(context, 0,
                intent3, 0);
        Notification notify3 = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(list.get(0).getTitle())
                .setContentTitle(list.get(0).getTitle())
                .setAutoCancel(false)
                .setContentText(list.get(0).getStart_time())
                .setContentIntent(pendingIntent3).build();
        // Replaces any defaults with the system sound and vibration.
        notify3.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        // This flag is set after build, so it overrides setAutoCancel(false) above: tapping the
        // notification dismisses it.
        notify3.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(list.get(0).getID(), notify3);
    }

}
