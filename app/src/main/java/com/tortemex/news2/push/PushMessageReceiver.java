/*
 * Turns push broadcasts into a notification, a full-screen pass-through activity or a launch of
 * the main tab activity. onReceive dispatches by action: push messages go through showNotification
 * or PushPassThroughActivity, wakeup and sports-live messages go straight to showNotification, and
 * notification clicks go to handleDirectOpenPush. showNotification packs the push fields into an
 * AdInfoBean and hands it to PushMessageHandler and then PushMessageDispatcher. Notification ids
 * are kept per title in the static notificationIdsByTitle map, which is refilled from the push
 * database when empty. Every broadcast ends by refreshing the launcher badge.
 */
package com.tortemex.news2.push;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.PushPassThroughActivity;
import com.tortemex.news2.util.StatisticUtil;

import java.util.HashMap;

import unnamed.UserMessageManager;
import unnamed.AdInfoBean;
import unnamed.PushMessageHandler;
import unnamed.PushIntentFactory;
import unnamed.ScreenWaker;
import unnamed.PushMessageDispatcher;
import unnamed.BadgeUtils;
import java.util.Objects;
import unnamed.PreferenceUtil;
import unnamed.ReadStatusHelper;
import unnamed.IfengLogger;
import unnamed.DeviceUtil2;

public class PushMessageReceiver extends BroadcastReceiver {
    /**
     * Filled lazily by getNotificationManager and reused for later cancels on the same receiver
     * instance.
     */
    private NotificationManager notificationManager;
    /**
     * Title to last notification id, stored as decimal strings; static, so it is shared by all
     * receiver instances. getNotificationId writes it, onReceive reads it to cancel and
     * getStoredNotificationId reads it to reuse an id.
     */
    public static HashMap<String, String> notificationIdsByTitle = new HashMap<>();

    /**
     * A null context throws NullPointerException instead of returning null; the first call caches
     * the system service.
     */
    private NotificationManager getNotificationManager(@NonNull Context context) {
        Objects.requireNonNull(context);
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must run before the cancel and id lookups below, since both read the map.
        loadNotificationIdsIfEmpty();

        Bundle bundle = intent.getBundleExtra("extra.com.ifeng.news2.push.bundle");
        // Pass-through handling needs both the push action and the bundle; otherwise control falls
        // to the other action checks.
        if ("action.com.ifeng.news2.push.IPUSH_MESSAGE".equals(intent.getAction()) && bundle != null) {
            String type = bundle.getString("type");
            String title = bundle.getString("title");
            String message = bundle.getString("message");
            String aid = bundle.getString("aid");
            String sound = bundle.getString("sound");
            String id = bundle.getString("id");
            String imageUploadUrl = bundle.getString("img");
            String staticId = bundle.getString("staticId");
            IfengLogger.d("ifengNews", "type=" + type + ",aid=" + aid + ",id=" + id);
            // Defaults decide behaviour: missing run_access counts as true, missing
            // pass_through_window as 0 (plain notification), missing notifi_id as -1 (no
            // cancellation).
            boolean needUpload2Server = bundle.getBoolean("run_access", true);
            int isPassThroughWindow = bundle.getInt("pass_through_window", 0);
            int pushMessageType = bundle.getInt("push_message_type");
            int pushResource = bundle.getInt("push_resource");
            int showNotificationFlag = bundle.getInt("show_notification_flag", 0);
            int passThroughNotifiId = bundle.getInt("notifi_id", -1);
            boolean isRecordMessage = bundle.getBoolean("is_record_message", false);

            // Cancel the earlier notification shown for the same title
            if (passThroughNotifiId != -1) {
                // Only a title already in the map has an earlier notification; a stored value that
                // fails to parse leaves id__ at -1, so nothing is cancelled.
                if (notificationIdsByTitle.containsKey(title)) {
                    int id__ = -1;
                    try {
                        id__ = Integer.parseInt(notificationIdsByTitle.get(title));
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    if (id__ != -1) {
                        // Cancels by package-name tag plus id; the tag must equal the one the
                        // notification was posted with, or the cancel has no effect.
                        getNotificationManager(context).cancel(context.getPackageName(), id__);
                    }
                }
            }

            // Any value other than 1 means an ordinary notification; 1 asks for the pass-through
            // activity, and when canStartPassThroughActivity refuses, it falls back to a
            // notification as well.
            if (isPassThroughWindow != 1) {
                showNotification(context, title, message, aid, sound, type, imageUploadUrl, pushMessageType, id, needUpload2Server, showNotificationFlag, pushResource, isRecordMessage, bundle);
            } else {
                if (canStartPassThroughActivity(context)) {
                    // With push switched off, a pass-through message is dropped: no activity, no
                    // notification and no access record.
                    if (PushIntentFactory.isPushActivated(context)) {
                        // When statistics are due, the app-wide flag is cleared here and the
                        // pending state travels to the activity in
                        // push_end_statistic_should_be_sent.
                        boolean needRunStatistic = DeviceUtil2.needRunStatistic(context);
                        if (needRunStatistic) {
                            IfengNewsApp.getInstance().setNeedRunStatistic(false);
                        }
                        ScreenWaker.getInstance().wakeScreen(context);
                        Intent passThroughIntent = new Intent();
                        passThroughIntent.setClass(context, PushPassThroughActivity.class);
                        // NEW_TASK is needed to start an activity from a receiver context;
                        // CLEAR_TOP and EXCLUDE_FROM_RECENTS keep one pass-through screen out of
                        // the recents list.
                        passThroughIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        passThroughIntent.putExtra("aid",
                                aid);
                        passThroughIntent.putExtra("type",
                                type);
                        passThroughIntent.putExtra("msg_comes", true);
                        passThroughIntent.putExtra("title",
                                title);
                        passThroughIntent.putExtra("message",
                                message);
                        passThroughIntent.putExtra("sound",
                                sound);
                        passThroughIntent.putExtra("push_end_statistic_should_be_sent", needRunStatistic);
                        // A failed start is only logged; the access record below is still written.
                        try {
                            context.startActivity(passThroughIntent);
                        } catch (IllegalArgumentException e) {
                            IfengLogger.e("PushMessageReceiver", "can not start pass through activity mIntent = " + passThroughIntent);
                            e.printStackTrace();
                        }
                        PushIntentFactory.recordPushAccess(staticId, pushResource, isRecordMessage, bundle);
                    }
                } else {
                    showNotification(context, title, message, aid, sound, type, imageUploadUrl, pushMessageType, id, needUpload2Server, showNotificationFlag, pushResource, isRecordMessage, bundle);
                }
            }
        } else if ("action.com.ifeng.news2.wakeup.message".equals(intent.getAction())) {
            Bundle wakeupBundle = intent.getBundleExtra("extra.com.ifeng.news2.push.bundle");
            // Wakeups pass the bundle's id as aid and a null type, which lets them pass
            // showNotification's push-activated check even when push is off.
            showNotification(context, wakeupBundle.getString("title"), wakeupBundle.getString("message"), wakeupBundle.getString("id"), "notification_sound", null, null, wakeupBundle.getInt("push_message_type"), "", true, 0, -1, false, bundle);
            StatisticUtil.logRecord(StatisticUtil.StatisticRecordAction.udpc, "type=" + StatisticUtil.StatisticRecordAction.wkup);
        } else if ("action.com.ifeng.news2.sportslive.message".equals(intent.getAction())) {
            String type = bundle.getString("type");
            String title = bundle.getString("title");
            String aid = bundle.getString("aid");
            // Clears the read timing for aid and posts a user message before showing; upload is
            // false, so no access record is written.
            ReadStatusHelper.removeTiming(aid);
            UserMessageManager.getInstance().postUserMessage(aid, type, title);
            showNotification(context, title, "", aid, "notification_sound", type, "", 1, "", false, 0, -1, false, bundle);
        } else if ("action.com.ifeng.news2.push.NOTIFICATIN_CLICKED".equals(intent.getAction())) {
            handleDirectOpenPush(intent, context);
        }

        // Runs after every broadcast whatever its action: the stored count is read, the badge is
        // set, and the value BadgeUtils derives from the old count is stored back.
        int badgeCount = PreferenceUtil.getInt(context.getApplicationContext(), "ifeng_badge_key", 0);
        BadgeUtils.setBadge(context.getApplicationContext());
        PreferenceUtil.putInt(context.getApplicationContext(), "ifeng_badge_key", BadgeUtils.getDefaultBadgeCount(badgeCount));
    }

    private void showNotification(Context context, String title, String message, String aid, String sound, String type, String imageUploadUrl, int pushMessageType, String id, boolean needUpload2Server, int showNotificationFlag, int pushResource, boolean isRecordMessage, Bundle passThroughBundle) {
        // The message is dropped only when push is off, the type is non-empty and not update, and
        // show_notification_flag is not 1; update, typeless and flag-1 messages pass this check.
        boolean pushActivated = PushIntentFactory.isPushActivated(context);
        if (!pushActivated && !"update".equals(type) && !TextUtils.isEmpty(type) && showNotificationFlag != 1) {
            return;
        }
        boolean isVisible = DeviceUtil2.isPushVisible(context);
        // Access is recorded only when upload is wanted and DeviceUtil2 reports the push as
        // visible.
        if (needUpload2Server && isVisible) {
            PushIntentFactory.recordPushAccess(passThroughBundle.getString("staticId"), pushResource, isRecordMessage, passThroughBundle);
        }
        ScreenWaker.getInstance().wakeScreen(context);
        int notifiId = getNotificationId(context, title, isRecordMessage);
        // Saving the id here is what getNotificationId advances from next time; a record message
        // saving the default 15 makes the next ordinary id (15+1)%5 = 1.
        PreferenceUtil.putInt(context, "last_notification_id", notifiId);
        // The bean serves as a carrier whose fields hold push data under other names: pic holds
        // aid, link the sound, time the image URL, width the show flag, height the push resource
        // and duration the notification id; anything reading it back has to use this mapping.
        AdInfoBean adInfoBean = new AdInfoBean();
        adInfoBean.setTitle(title);
        adInfoBean.setSubtitle(message);
        adInfoBean.setPic(aid);
        adInfoBean.setLink(sound);
        adInfoBean.setSource(type);
        adInfoBean.setTime(imageUploadUrl);
        adInfoBean.setType(pushMessageType);
        adInfoBean.setExt(id);
        adInfoBean.setEnabled(needUpload2Server);
        adInfoBean.setWidth(showNotificationFlag);
        adInfoBean.setHeight(pushResource);
        adInfoBean.setDuration(notifiId);
        PushMessageHandler.getInstance().onPushMessage(adInfoBean, passThroughBundle);
        new PushMessageDispatcher().dispatchPush(context, adInfoBean, isRecordMessage, passThroughBundle);
    }

    /**
     * True only for a non-null context on a ROM PushIntentFactory does not support, with the
     * keyguard locked and an API level below 21; from Lollipop on it is false, so pass-through
     * messages become notifications.
     */
    private boolean canStartPassThroughActivity(Context context) {
        return context != null && !PushIntentFactory.isSupportedRom()
                && (isKeyguardLocked(context) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP);
    }

    private boolean isKeyguardLocked(Context context) {
        if (context == null) {
            return false;
        }

        // inKeyguardRestrictedInputMode is true while the lock screen restricts input.
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }

    /**
     * Record messages reuse the id saved for their title so a repeat replaces the earlier
     * notification; others take the next slot, for example last_notification_id 4 gives (4+1)%5 =
     * 0, and remember it under their title.
     */
    private int getNotificationId(Context context, String title, boolean isRecordMessage) {
        int result;
        if (isRecordMessage) {
            result = getStoredNotificationId(title);
        } else {
            // Rotate through five notification slots
            result = (PreferenceUtil.getInt(context, "last_notification_id", 0) + 1) % 5;
            // A later message with the same title overwrites this entry.
            notificationIdsByTitle.put(title, result + "");
        }
        return result;
    }

    /**
     * Falls back to 15, outside the 0 to 4 rotation, when the title is unknown or its stored value
     * does not parse.
     */
    private int getStoredNotificationId(String title) {
        int id = 15;
        if (!notificationIdsByTitle.isEmpty() && notificationIdsByTitle.containsKey(title)) {
            try {
                id = Integer.parseInt(notificationIdsByTitle.get(title));
            } catch (NumberFormatException e) {
            }
        }

        return id;
    }



    private void loadNotificationIdsIfEmpty() {
        // Also covers a null map; the loaded map replaces the static reference for all instances.
        if (notificationIdsByTitle == null || notificationIdsByTitle.isEmpty()) {
            notificationIdsByTitle = IfengNewsApp.getInstance().getPushDBUtil().loadChannelMap();
        }
    }

    /**
     * Opens the main tab activity for a clicked notification, but only for pushes
     * PushIntentFactory accepts by type and message type; the URI built from aid and type becomes
     * the intent data and the bundle's push extras are copied on.
     */
    private void handleDirectOpenPush(Intent intent, Context context) {
        Bundle bundle = intent.getBundleExtra("extra.com.ifeng.news2.push.bundle");
        String type = bundle.getString("type");
        String aid = bundle.getString("aid");
        int pushMessageType = bundle.getInt("push_message_type");

        if (PushIntentFactory.isValidPush(type, pushMessageType)) {
            String uriStr = PushIntentFactory.buildPushUri(aid, type);
            Uri uri = Uri.parse(uriStr);

            Intent dashBoardIntent = new Intent(context, IfengTabMainActivity.class);
            dashBoardIntent.setAction("action.com.ifeng.news2.push");
            dashBoardIntent.setData(uri);
            PushIntentFactory.fillPushExtras(dashBoardIntent, bundle);

            // Required because a receiver's context is not an activity.
            dashBoardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(dashBoardIntent);
            } catch (IllegalArgumentException e) {
                // Logs the incoming broadcast intent, not the built dashboard intent.
                IfengLogger.e("PushMessageReceiver", "can not start directOpenPush  activity mBaseIntent = " + intent);
                e.printStackTrace();
            }
        }
    }

}
