package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.tortemex.ipush.client.model.MsgModel;
import com.tortemex.ipush.client.receiver.PushReceiver;
import com.tortemex.ipush.client.service.EventService;
import com.tortemex.ipush.client.service.PushService;

import java.util.HashSet;
import java.util.Set;

/**
 * The push client's stored state (service state, heartbeat flag and period, the tags the device
 * is subscribed to) and the notification it shows for a push message.
 */
public class PushPrefs {
    private static final String PREFS = "ipush_prefs";
    private static final String KEY_SERVICE_STATE = "service_state";
    private static final String KEY_RECEIVER_ENABLED = "receiver_enabled";
    private static final String KEY_HEART_BEAT_FLAG = "heart_beat_flag";
    private static final String KEY_HEART_BEAT_TIME = "heart_beat_time";
    private static final String KEY_TAGS = "notification_tags";
    private static final String CHANNEL_ID = "ipush";
    /** Minutes between heartbeats unless the server set another period. */
    private static final int DEFAULT_HEART_BEAT_MINUTES = 5;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static PushService.State getServiceState(Context context) {
        return PushService.State.getInstance(prefs(context).getInt(KEY_SERVICE_STATE, PushService.State.init.intValue()));
    }

    public static boolean isReceiverEnabled(Context context) {
        return prefs(context).getBoolean(KEY_RECEIVER_ENABLED, true);
    }

    /**
     * 1 while a heartbeat waits for the server's answer.
     */
    public static int getHeartBeatFlag(Context context) {
        return prefs(context).getInt(KEY_HEART_BEAT_FLAG, 0);
    }

    public static void setHeartBeatFlag(Context context, int flag) {
        prefs(context).edit().putInt(KEY_HEART_BEAT_FLAG, flag).apply();
    }

    /**
     * Minutes between two heartbeats.
     */
    public static int getHeartBeatTime(Context context) {
        return prefs(context).getInt(KEY_HEART_BEAT_TIME, DEFAULT_HEART_BEAT_MINUTES);
    }

    /**
     * The tags last sent to the push server; a new set the caller may change.
     */
    public static Set<String> getNotificationTags(Context context) {
        return new HashSet<>(prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()));
    }

    static void saveNotificationTags(Context context, Set<String> tags) {
        prefs(context).edit().putStringSet(KEY_TAGS, new HashSet<>(tags)).apply();
    }

    /**
     * Shows the push as a notification; tapping it goes through EventService, which broadcasts
     * that it was opened and sends the feedback.
     */
    public static void sendNotificationBroadcast(PushService service, MsgModel model) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Intent intent = new Intent(service, EventService.class);
        intent.setPackage(service.getPackageName());
        intent.putExtra(PushReceiver.OT, EventService.EVENT_ORDER_TYPE_NOTIFICATION);
        intent.putExtra(EventService.NM, model);
        int requestCode = model.getMsgId() == null ? 0 : model.getMsgId().intValue();
        PendingIntent contentIntent = PendingIntent.getService(service, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(service, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(service);
        }
        builder.setSmallIcon(service.getApplicationInfo().icon)
                .setContentTitle(model.getTitle())
                .setContentText(model.getContent())
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(requestCode, builder.build());
    }
}
