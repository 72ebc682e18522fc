package com.tortemex.news2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service of the ":ifengdaemon" process, the keep-alive partner of the push service process: it asks to be started again when the system ends it.
 */
public class IfengDaemonService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
