/*
 * Started service that, on each start, checks whether the app process is running and sends a
 * keep-alive broadcast. It also records a process-wake statistic that includes the "f_src" extra
 * and the running flag, and then stops itself after three seconds. onBind returns null, so the
 * service can only be started, not bound.
 */
package com.tortemex.news2.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.tortemex.news2.util.StatisticUtil;

import unnamed.DeviceUtil2;

public class IfengHelperService extends Service {

    private Handler handler = new Handler();

    void stopSelfDelayed(long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        }, delayMillis);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean isAlive = DeviceUtil2.isAppRunning(this, "com.tortemex.news2");
        sendKeepAliveBroadcast();
        // A null intent gives an empty source string instead of a NullPointerException.
        String action = intent != null ? intent.getStringExtra("f_src") : "";
        String extra = StatisticUtil.buildWakeInfo(action, isAlive, true);
        StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.processwake, extra);
        // Each start schedules its own stopSelf 3000 ms later on the main-thread handler.
        stopSelfDelayed(3000);
        return super.onStartCommand(intent, flags, startId);
    }

    void sendKeepAliveBroadcast() {
        Intent intent = new Intent("com.tortemex.ipush.intent.NOTIFICATION_KEEPALIVE");
        intent.putExtra("keep-alive", "process-awake");
        // setPackage restricts delivery to receivers inside this app.
        intent.setPackage(getApplicationContext().getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
