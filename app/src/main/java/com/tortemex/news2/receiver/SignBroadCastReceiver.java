/*
 * Shows the sign-in reminder when the SIGN broadcast arrives, which the alarm set by
 * SignWork.scheduleSignWork sends on devices that do not take the WorkManager path. Tapping opens
 * MallDetailActivity at AppConfig.signMallUrl, and the post time is saved as
 * last_sign_notificatino_time so the scheduler and worker can tell a reminder was already shown
 * today.
 */
package com.tortemex.news2.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.NotificationInfo;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;

import unnamed.AppConfig;
import unnamed.PreferenceUtil;

public class SignBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.tortemex.news2.action.SIGN")) {
                showSignNotification(context);
            }
        }
    }

    public void showSignNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationInfo info = NotificationInfo.newBuilder().setChannel(NotificationInfo.NotifyChannel.PUSH).build(IfengNewsApp.getInstance());
        Intent mallIntent = new Intent(context, MallDetailActivity.class);
        mallIntent.putExtra("URL", AppConfig.signMallUrl);
        // Request code 101 with FLAG_UPDATE_CURRENT means each reminder refreshes the extras of
        // the same pending intent instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 101, mallIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The full app icon is used below Lollipop and on OPPO and Samsung devices; elsewhere the
        // notification-specific icon is used.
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
            // Fixed id 100 makes a new reminder replace the previous one from this receiver rather
            // than stack.
            notificationManager.notify(100, notification);
        }
        PreferenceUtil.putLong(IfengNewsApp.getInstance(), "last_sign_notificatino_time", System.currentTimeMillis());
    }
}
