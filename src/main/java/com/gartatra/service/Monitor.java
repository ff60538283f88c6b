/*
 * Keeps another service alive by checking once a second whether the service named
 * "com.gartatra.service.TimeService" is running and starting TimeService when it is not. The first
 * start command spawns a thread that creates a Timer and schedules the check; the check itself
 * runs on the Timer's own background thread. START_STICKY asks the system to recreate this service
 * if it is killed, which starts the check again. onDestroy waits for the setup thread, then
 * cancels the Timer.
 */
package com.gartatra.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.gartatra.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

public class Monitor extends Service {

    private Thread thread;
    private Timer timer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so this service can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("Monitor","onStartCommand");
        // The first start command creates the thread that sets up the Timer; repeated starts leave
        // the running check alone.
        if (thread == null) {
            thread =new Thread(runnable);
            thread.start();
        }
        return START_STICKY;
    }

    /**
     * This runs once and returns right after scheduling, so the setup thread ends almost at once
     * while the Timer keeps working.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            timer=new Timer();
            TimerTask timerTask=new TimerTask() {
                @Override
                public void run() {
                    Log.e("Monitor","ServiceOne Run: "+ System.currentTimeMillis());
                    // The name passed as a string must match TimeService's fully qualified class
                    // name, or the check never sees it running and restarts it every second.
                    boolean isServiceWork = MainActivity.isServiceWork(Monitor.this,"com.gartatra.service.TimeService");

                    if(!isServiceWork){
                        Intent intent = new Intent(Monitor.this,TimeService.class);
                        startService(intent);
                        Log.e("Monitor","Start ServiceTwo");
                    }
                }
            };
            // A delay of 0 runs the first check immediately, then every 1000 ms.
            timer.schedule(timerTask,0,1000);
        }
    };

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("Monitor","onLowMemory");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("Monitor","onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("Monitor","onDestroy");
        // The check stops with the service, once the thread has set up its Timer.
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            timer.cancel();
        }
    }
}
