package com.tortemex.news2.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

import unnamed.DownloadCallback2;
import unnamed.DownloadScheduler;
import unnamed.DownloadServiceApi;

/**
 * The download service DownloadManager binds to: each call of its binder is handed to the
 * DownloadScheduler, which runs the downloads one at a time and reports through each info's
 * callback.
 */
public class DownloadService extends Service {

    private DownloadScheduler scheduler;

    private final DownloadServiceApi.DownloadServiceStub binder = new DownloadServiceApi.DownloadServiceStub() {

        @Override
        public void startWithCallback(DownloadInfo info, DownloadCallback2 callback) throws RemoteException {
            if (info == null) {
                return;
            }
            info.setCallback(callback);
            scheduler.addTask(info);
        }

        @Override
        public void updateCallback(DownloadInfo info, DownloadCallback2 callback) throws RemoteException {
            if (info != null) {
                scheduler.updateCallback(info, callback);
            }
        }

        @Override
        public void pause(DownloadInfo info) throws RemoteException {
            if (info != null) {
                scheduler.pauseTask(info);
            }
        }

        @Override
        public void cancel(List<DownloadInfo> infos) throws RemoteException {
            scheduler.cancelTasks(infos);
        }

        @Override
        public void resume(DownloadInfo info, DownloadCallback2 callback) throws RemoteException {
            if (info == null) {
                return;
            }
            info.setCallback(callback);
            scheduler.resumeTask(info);
        }

        @Override
        public void shutdown() throws RemoteException {
            scheduler.stopAll();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        scheduler = new DownloadScheduler(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
