/*
 * Schedules and delivers the sign-in reminder. scheduleSignWork does nothing when alerts are off
 * or the user signed today; otherwise, on Android 8 and later where WorkManager is supported, it
 * replaces any sign_work job with a 30-minute periodic job that needs network, and elsewhere it
 * sets a daily alarm broadcasting the SIGN action to SignBroadCastReceiver. doWork shows the
 * reminder only after noon and at most once a day, tracked through last_sign_notificatino_time.
 */
package com.tortemex.news2.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.NotificationInfo;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.AppConfig;
import unnamed.TimeUtils;
import unnamed.PreferenceUtil;
import unnamed.DeviceUtil2;
import unnamed.IfengLogger;

public class SignWork extends Worker {
    public SignWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void scheduleSignWork(Context context) {
        Boolean signAlert = PreferenceUtil.isSignAlertEnabled(context);
        Long lastSignTime = PreferenceUtil.getLastSignTime(context);
        if (!signAlert || TimeUtils.isToday(lastSignTime)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !DeviceUtil2.isWorkManagerUnsupported()) {
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(SignWork.class, 30, TimeUnit.MINUTES).setConstraints(constraints).addTag("sign_work").build();
            // Cancelling by tag first keeps a single periodic job however often scheduling runs.
            WorkManager.getInstance().cancelAllWorkByTag("sign_work");
            WorkManager.getInstance().enqueue(request);
        } else {
            Intent intent = new Intent("com.tortemex.news2.action.SIGN");
            // Request code 120 with FLAG_UPDATE_CURRENT yields the same pending intent each time,
            // so setting the alarm again replaces the earlier one instead of adding a second.
            PendingIntent operation = PendingIntent.getBroadcast(context, 120, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Today at 12:00:00 in the default time zone; the locale sets calendar rules, not the
            // zone.
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Long lastSignNotificationTime = PreferenceUtil.getLong(context, "last_sign_notificatino_time", 0L);
            int hour = Calendar.getInstance(Locale.CHINA).get(Calendar.HOUR_OF_DAY);
            // No alarm is set once a reminder was posted today; before noon the first trigger is
            // today's noon, for example at 09:30 it fires at 12:00, then once a day.
            if (!TimeUtils.isToday(lastSignNotificationTime)) {
                if (hour < 12) {
                    am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), DateUtils.DAY_IN_MILLIS, operation);
                } else {
                    // Past noon already: first reminder fires in 15 seconds
                    am.setRepeating(AlarmManager.RTC_WAKEUP, 15000 + System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, operation);
                }
            }
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        IfengLogger.i("sign_work", "doWork");
        Boolean signAlert = PreferenceUtil.isSignAlertEnabled(IfengNewsApp.getInstance());
        // Unlike scheduleSignWork, this reads the last reminder time rather than the last sign
        // time, which limits reminders to one per day.
        Long lastSignTime = PreferenceUtil.getLong(IfengNewsApp.getInstance(), "last_sign_notificatino_time", 0L);
        int hour = Calendar.getInstance(Locale.CHINA).get(Calendar.HOUR_OF_DAY);
        // Each of these returns retry so WorkManager runs the job again later; at 11:40 the hour
        // is 11, below 12, so nothing is shown.
        if (!signAlert || TimeUtils.isToday(lastSignTime) || hour < 12) {
            return Result.retry();
        } else {
            // success is returned even when showGoldTaskNotification posts nothing because
            // gold_task_url is empty.
            showGoldTaskNotification(IfengNewsApp.getInstance());
        }
        return Result.success();
    }

    public void showGoldTaskNotification(Context context) {
        String goldTaskUrl = PreferenceUtil.getString(IfengNewsApp.getInstance(), "gold_task_url", "");
        // An empty gold_task_url preference suppresses the reminder; the tap target is
        // AppConfig.signMallUrl.
        if (TextUtils.isEmpty(goldTaskUrl)) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationInfo info = NotificationInfo.newBuilder().setChannel(NotificationInfo.NotifyChannel.PUSH).build(IfengNewsApp.getInstance());
        Intent mallIntent = new Intent(context, MallDetailActivity.class);
        mallIntent.putExtra("URL", AppConfig.signMallUrl);
        // Request code 1001 and id 1000 differ from SignBroadCastReceiver's 101 and 100, so the
        // two reminders do not replace each other.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1001, mallIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        int iconResId = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || "OPPO".equalsIgnoreCase(Build.MANUFACTURER) || "samsung".equalsIgnoreCase(Build.MANUFACTURER)) ? R.drawable.icon : R.drawable.icon_notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, info.getChannelId())
                .setContentIntent(pendingIntent)
                .setSmallIcon(iconResId)
                .setContentTitle(context.getString(R.string.sign_to_earn_gold))
                .setContentText(context.getString(R.string.time_to_sign_in))
                .setOnlyAlertOnce(true)
                .setAutoCancel(true);
        Notification notification = builder.build();
        if (notificationManager != null) {
            notificationManager.notify(1000, notification);
        }
        // Recording the time stops doWork and the alarm path of scheduleSignWork from producing
        // another reminder the same day.
        PreferenceUtil.putLong(IfengNewsApp.getInstance(), "last_sign_notificatino_time", System.currentTimeMillis());
    }
}
