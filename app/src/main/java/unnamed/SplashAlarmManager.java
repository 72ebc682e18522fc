/*
 * Schedules and cancels a one-shot wake-up alarm that starts SplashService. Both methods build the
 * same service intent with request code 0, so the PendingIntent made when cancelling matches the
 * scheduled one. Both methods also overwrite the shared static fields.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tortemex.news2.service.SplashService;

/**
 * 启动广告定时更新管理器
 */
public class SplashAlarmManager {
    public static AlarmManager alarmManager = null;
    public static PendingIntent splashIntent = null;

    /**
     * 启动广告定时器
     */
    public static void scheduleSplashAlarm(Context context) {
        if (IfengLogger.isDevMode) {
            IfengLogger.logError("AlarmSplashServiceManager", "setUpAlarm");
        }
        Intent intent = new Intent();
        intent.setClass(context, SplashService.class);
        splashIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 1800000 ms is 30 minutes. set fires only once, so the alarm must be scheduled again for
        // each later run.
        long interval = 1800000;
        long triggerTime = System.currentTimeMillis() + interval;
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, splashIntent);
    }

    /**
     * 取消启动广告定时器
     */
    public static void cancelSplashAlarm(Context context) {
        Intent i = new Intent();
        i.setClass(context, SplashService.class);
        splashIntent = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(splashIntent);
    }
}
