/*
 * Sets the app's launcher icon badge to the "msg_count" extra, defaulting to 0, choosing among
 * four launcher-specific mechanisms by a substring match on Build.MANUFACTURER. Intents are
 * handled one at a time on the IntentService worker thread. Each mechanism sits in its own
 * independent if and try, so a manufacturer string holding several tokens triggers several
 * branches, and a failure in one is only logged.
 */
package com.tortemex.news2.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.util.Locale;

import unnamed.IfengLogger;

/**
 * 桌面角标通知service
 */
public class BadgeNotificationService extends IntentService {

    public BadgeNotificationService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        IfengLogger.logDebug("ifeng", "NotificationService");
        if (intent == null) {
            IfengLogger.logDebug("ifeng", "onHandleIntent : intent is null.");
            return;
        }
        String manufacturer = Build.MANUFACTURER;

        IfengLogger.logDebug("ifeng", "manufacture : " + manufacturer);
        int msgCount = intent.getIntExtra("msg_count", 0);

        if (manufacturer != null) {
            // Lowercasing with Locale.US keeps the match independent of the device language.
            boolean htc = manufacturer.toLowerCase(Locale.US).contains("htc");
            boolean sony = manufacturer.toLowerCase(Locale.US).contains("sony");
            boolean sumsung = manufacturer.toLowerCase(Locale.US).contains("samsung");
            boolean huawei = manufacturer.toLowerCase(Locale.US).contains("huawei");


            // sony
            if (sony) {
                try {
                    // This branch reuses the incoming intent, overwriting its action and adding
                    // badge extras; a count of 0 sends the show flag as false while the message
                    // text is still "0".
                    intent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
                    intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", "com.tortemex.news2.activity.SplashActivity");
                    if (msgCount == 0) {
                        intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", false);
                    } else {
                        intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", true);
                    }
                    intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(msgCount));
                    intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", "com.tortemex.news2");
                    sendBroadcast(intent);// 发送广播
                } catch (Exception e) {
                    IfengLogger.logError("ifeng", "Sony : " + e.getLocalizedMessage());
                }
            }

            // HTC
            if (htc) {
                try {
                    //设置未读通知
                    Intent intentCount = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
                    intentCount.putExtra("packagename", "com.tortemex.news2");
                    intentCount.putExtra("count", msgCount);
                    this.sendBroadcast(intentCount);

                    //设置摘要信息
                    Intent intentMsg = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
                    ComponentName componentName = new ComponentName(this, "com.tortemex.news2.activity.SplashActivity");
                    String composedClassName = componentName.flattenToShortString();
                    intentMsg.putExtra("com.htc.launcher.extra.COMPONENT", composedClassName);
                    intentMsg.putExtra("com.htc.launcher.extra.COUNT", msgCount);

                    this.sendBroadcast(intentMsg);
                } catch (Exception e) {
                    IfengLogger.logError("ifeng", "HTC : " + e.getLocalizedMessage());
                }
            }

            // samsung
            if (sumsung) {
                try {
                    ContentResolver contentResolver = this.getContentResolver();
                    Uri uri = Uri.parse("content://com.sec.badge/apps");
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("package", "com.tortemex.news2");
                    contentValues.put("class", "com.tortemex.news2.activity.SplashActivity");
                    contentValues.put("badgecount", msgCount);
                    // When no row matches package and class, update returns 0 and the same values
                    // are inserted as a new row. An IllegalArgumentException, which
                    // ContentResolver raises for an unknown content URI, is logged apart from
                    // other failures.
                    int result = contentResolver.update(uri, contentValues, "package=? AND class=?", new String[]{"com.tortemex.news2", "com.tortemex.news2.activity.SplashActivity"});
                    if (result == 0) {
                        contentResolver.insert(uri, contentValues);
                    }
                } catch (IllegalArgumentException e) {
                    IfengLogger.logError("ifeng", "Samsung1F : " + e.getLocalizedMessage());
                } catch (Exception e) {
                    IfengLogger.logError("ifeng", "Samsung : " + e.getLocalizedMessage());
                }
            }

            // huawei
            if (huawei) {
                try {
                    Bundle extra = new Bundle();
                    extra.putString("package", "com.tortemex.news2");
                    extra.putString("class", "com.tortemex.news2.activity.SplashActivity");
                    extra.putInt("badgenumber", msgCount);
                    // This branch passes package, class and count through ContentResolver.call
                    // with the change_badge method instead of a broadcast.
                    this.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
                } catch (Exception e) {
                    IfengLogger.logError("ifeng", "huawei : " + e.getLocalizedMessage());
                }
            }
        }

    }
}
