package com.tortemex.news2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service of the app's ":pushservice" process, which the keep-alive daemon watches: it asks to be started again when the system ends it, so the push connection comes back.
 */
public class IfengMonitorService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
