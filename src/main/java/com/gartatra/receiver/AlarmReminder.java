/*
 * Shows the reminder screen for one event. onCreate vibrates, reads the event ID from the
 * "DB_INDEX" extra, and fills the date and content views with that Events row's start time and
 * title. Clicking the OK view finishes the activity. onStop and onDestroy both cancel the
 * vibrator, so the pattern stops as soon as the screen is left instead of running to its end.
 */
package com.gartatra.receiver;

import android.app.Activity;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.gartatra.R;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Events;

import java.sql.SQLException;
import java.util.List;

public class AlarmReminder extends Activity {
    private final String tag = "AlarmReminder";
    private TextView tv_date, tv_content, tv_ok;
    private int db_index = -1;
    private DatabaseHelper helper;
    private Dao<Events, Integer> eventsDao;
    private String audio_path = null;
    private String picture_path = null;
    private boolean mStartPlaying = true;
    private Uri ringtoneUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmreminder_layout);

        Vibrator mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        // A 100 ms pause, then three 1,000 ms pulses split by 100 ms pauses, about 3.3 s in all.
        // It starts before the ID check, so it runs even when no event ID is given.
        mVibrator.vibrate(new long[]{100, 1000, 100, 1000, 100, 1000}, -1);//不重复，只振动一遍
        System.out.println("***Vibrator  done****");

        db_index = getIntent().getIntExtra("DB_INDEX", -1);
        Log.v(tag, "DB_INDEX = " + db_index);
        // Returning here skips initView, so the views keep their layout text and the OK view gets
        // no click listener.
        if (db_index == -1) {
            System.out.println("***db_index == -1****");
            return;
        }

        // This must come before the query, which writes into the TextView fields that initView
        // assigns.
        initView();

        helper = DatabaseHelper.getHelper(this);
        try {
            eventsDao = helper.getDao(Events.class);
            List<Events> list;
            if (db_index != -1) {
                // An ID with no row, e.g. an event deleted after its alarm was set, leaves the
                // texts as the layout sets them.
                list = eventsDao.queryBuilder().where().eq("ID", db_index).query();
                if (!list.isEmpty()) {
                    tv_date.setText(list.get(0).getStart_time());
                    tv_content.setText(list.get(0).getTitle());
                }
            }
        } catch (SQLException e) {
            // A query failure is only printed; the screen still shows with the layout's own text.
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

        Vibrator mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        // Ends the vibration if the user leaves the screen before the pattern finishes.
        mVibrator.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Vibrator mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        mVibrator.cancel();
    }

    private void initView() {
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_ok = (TextView) findViewById(R.id.tv_enter);
        tv_ok.setOnClickListener(new cancleButtonListener());
        tv_date = (TextView) findViewById(R.id.tv_date);
        ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * Closes the reminder when its OK view (tv_enter) is clicked.
     */
    class cancleButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only tv_enter is given this listener, so the default branch is not reached from the
            // shown code.
            switch (v.getId()) {
                case R.id.tv_enter:
                    AlarmReminder.this.finish();
                    break;

                default:
                    break;
            }
        }

    }
}
