/*
 * Job service that only logs its callbacks and does no work.
 */
package com.tortemex.news2.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import unnamed.IfengLogger;

@TargetApi(21)
public class LocalJobService extends JobService {

    public static final String TAG = LocalJobService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IfengLogger.logDebug(TAG, "onStartCommand");
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Returning true keeps the job marked as running until the system ends it through
        // onStopJob, whose false return asks for no retry.
        IfengLogger.logDebug(TAG, "onStartJob");
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        IfengLogger.logDebug(TAG, "onStopJob");
        return false;
    }
}
