/*
 * A WorkManager worker that records a heartbeat statistic carrying the current time in seconds,
 * and stores the time in milliseconds under "lastTime" in the default shared preferences. It then
 * enqueues another run of itself after heartBeatInterval, so each run schedules the next. It also
 * starts KeepAlive when KeepAlive.shouldStart allows it.
 */
package com.tortemex.news2.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.tortemex.news2.util.StatisticUtil;

import java.util.concurrent.TimeUnit;

import unnamed.AppConfig;
import unnamed.KeepAlive;

public class HeartBeatWork extends Worker {

    public HeartBeatWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    // 两小时
    public static final long heartBeatInterval = AppConfig.debug ? 10 * 1000 : 2 * 60 * 60 * 1000;

    @NonNull
    @Override
    public Result doWork() {
        final long currentTime = System.currentTimeMillis();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.hb, "tm=" + currentTime / 1000);
        prefs.edit().putLong("lastTime", currentTime).apply();
        // If building or enqueueing throws, the error is ignored and no next run is scheduled
        // here.
        try {
            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(HeartBeatWork.class)
                    .setInitialDelay(heartBeatInterval, TimeUnit.MILLISECONDS)
                    .addTag("ifeng_heart_beat");
            WorkManager.getInstance().enqueue(builder.build());
        } catch (Exception ignore) {
        }

        if (KeepAlive.shouldStart(getApplicationContext())) {
            KeepAlive.start();
        }
        // Reports success whatever happened with the enqueue or KeepAlive.
        return Result.success();
    }


}
