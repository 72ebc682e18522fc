/*
 * Keeps a repeating job chain going: each run broadcasts a keep-alive intent limited to the app's
 * own package, finishes the job and schedules the next one. onStartJob hands its parameters to a
 * handler whose callback does that work, so the job stays active until the message is handled.
 * scheduleJob must be called once from outside to start the chain.
 */
package com.tortemex.news2.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import unnamed.IfengLogger;

@TargetApi(21)
public class KeepAliveJobService extends JobService {

    public static final String TAG = KeepAliveJobService.class.getSimpleName();

    /**
     * Handler(Callback) binds to the looper of the thread creating the service, so the callback
     * runs there after onStartJob returns.
     */
    private Handler handler = new Handler(this::handleKeepAliveMessage);

    /**
     * The two try blocks are separate, so a failed broadcast still finishes and reschedules the
     * job.
     */
    private boolean handleKeepAliveMessage(Message msg) {
        try {
            IfengLogger.logDebug(TAG, "LocalJobService handleMessage");
            Intent intent = new Intent("com.tortemex.ipush.intent.NOTIFICATION_KEEPALIVE");
            intent.putExtra("keep-alive", TAG);
            intent.setPackage(getApplicationContext().getPackageName());
            sendBroadcast(intent);
        } catch (Exception e) {
            IfengLogger.logError(TAG, "sendBroadcast " + e);
            e.printStackTrace();
        }
        try {
            // Finishes without backoff, then schedules the next run two minutes out.
            jobFinished((JobParameters) msg.obj, false);
            scheduleJob(this);
        } catch (Exception e) {
            IfengLogger.logError(TAG, "jobFinished " + e);
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 每2分钟唤醒一次服务
     */
    public static void scheduleJob(Context context) {
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            int result = jobScheduler.schedule(new JobInfo.Builder(1,
                    new ComponentName(context.getPackageName(), KeepAliveJobService.class.getName()))
                    .setMinimumLatency(TimeUnit.MINUTES.toMillis(2))
                    .setOverrideDeadline(TimeUnit.MINUTES.toMillis(3))
                    .setPersisted(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                    .build());
            IfengLogger.logDebug(TAG, "jobScheduler.schedule return " + result);
        } catch (Exception e) {
            IfengLogger.logError(TAG, "startJobSchedulerIfNeed " + e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IfengLogger.logDebug(TAG, "onStartCommand");
        // START_STICKY applies only when the service is started through startService; job runs do
        // not pass through here.
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        IfengLogger.logDebug(TAG, "onStartJob");
        try {
            Message message = Message.obtain();
            message.obj = params;
            handler.sendMessage(message);
        } catch (Exception e) {
            IfengLogger.logError(TAG, "onStartJob " + params + " " + e);
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        IfengLogger.logDebug(TAG, "onStopJob");
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            IfengLogger.logError(TAG, "onStopJob " + params + " " + e);
            e.printStackTrace();
        }
        return false;
    }
}
