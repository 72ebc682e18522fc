/*
 * Builds and posts push notifications through the platform notification service. showNotification
 * posts the plain notification that buildNotification returns. showPhotoNotification first
 * downloads an image into custom RemoteViews and falls back to showNotification when the download
 * fails, while showUpdateNotification posts an update prompt that starts a service. Every path
 * resolves its sound with getSoundUri and sets it only when isAllowedToNotify agrees. Both
 * push-posting paths store the push timestamp under "last_pushtime", which isAllowedToNotify reads
 * to silence pushes that arrive within one second of each other.
 */
package unnamed;

import java.util.Objects;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.NotificationInfo;
import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * 通知类方法
 */
@NBSInstrumented
public class PushNotificationManager {
    /**
     * Platform vibration pattern: wait 0 ms, vibrate 10 ms, then pause 1000 ms.
     */
    private static final long[] vibratePattern = {0, 10, 1000};

    private PushNotificationManager() {
    }

    public static PushNotificationManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Cached lazily by getNotificationManager from the first context passed in, and reused for
     * every later call whatever context those calls pass.
     */
    private NotificationManager notificationManager;

    private NotificationManager getNotificationManager(@NonNull Context context) {
        // A null context fails fast here with NullPointerException, even when a manager is already
        // cached.
        Objects.requireNonNull(context);

        if (null == notificationManager) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }

    /**
     * Both the update button and the notification body fire the same service intent, which carries
     * intentfilterAction as the "id" extra. Sound is checked against the current time, not a push
     * timestamp, and this method does not write "last_pushtime", so an update prompt never
     * silences the next push.
     */
    public void showUpdateNotification(Context context, String title, String text, String sound, String intentfilterAction) {
        Intent updateIntent = new Intent();
        updateIntent.setPackage("com.tortemex.news2");
        updateIntent.setAction("com.tortemex.news2.push.UpdateService.DOWNLOAD_NOTIFICATIOIN");
        updateIntent.putExtra("id", intentfilterAction);

        // A random request code from 0 to 99999 makes it unlikely that two prompts share one
        // PendingIntent. With FLAG_UPDATE_CURRENT, a shared code would overwrite the earlier
        // extras.
        PendingIntent pendingIntent = PendingIntent.getService(context, ((int) (Math.random() * 100000)), updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.update_notification);
        contentView.setTextViewText(R.id.update_title, title);
        contentView.setTextViewText(R.id.update_text, text);

        contentView.setOnClickPendingIntent(R.id.update_btn, pendingIntent);

        Uri soundUri = getSoundUri(sound, context);

        NotificationInfo info = NotificationInfo.newBuilder()
                .setChannel(NotificationInfo.NotifyChannel.PUSH)//通知渠道
                .build(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, info.getChannelId());
        if (isAllowedToNotify(context, System.currentTimeMillis()) && null != soundUri) {
            builder.setSound(soundUri);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.icon_notification);
        } else {
            builder.setSmallIcon(R.drawable.icon);
        }
        builder.setTicker(context.getResources().getString(R.string.update_alert_notify_text))
                .setContent(contentView)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false);

        Notification notification = builder.build();
        // The flags are ORed onto the built notification, so it still auto-cancels even though the
        // builder was told setAutoCancel(false).
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        this.getNotificationManager(context).cancel(14);
        this.getNotificationManager(context).notify(context.getPackageName(), 14, notification);
    }

    /**
     * Returns null when the small-icon drawable cannot be loaded, and showNotification then posts
     * nothing. The content intent opens an activity under a random request code, for the same
     * reason as in showUpdateNotification.
     */
    public Notification buildNotification(Context context, String sound, String title, String text, long timestamp, Intent intent, int notificationid) {
        Notification notification;
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title).bigText(text);

        int contentIntentCode = ((int) (Math.random() * 100000));

        PendingIntent contentIntent = PendingIntent.getActivity(context, contentIntentCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = getSoundUri(sound, context);
        // First branch: API 21 or newer, a manufacturer other than the two named, and a ROM that
        // PushIntentFactory does not support. It uses the notification icon as the small icon, the
        // app icon as the large one, and the current time as "when". Every other device takes the
        // else branch, which uses the app icon with big-text style and takes "when" from the push
        // timestamp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && !("OPPO".equalsIgnoreCase(Build.MANUFACTURER)
                || "samsung".equalsIgnoreCase(Build.MANUFACTURER))
                && !PushIntentFactory.isSupportedRom()) {
            Calendar c = Calendar.getInstance();
            final NotificationCompat.Builder builder;
            NotificationInfo info = NotificationInfo.newBuilder()
                    .setChannel(NotificationInfo.NotifyChannel.PUSH)
                    .build(context);

            builder = new NotificationCompat.Builder(context, info.getChannelId())
                    .setContentText(text)
                    .setContentTitle(title)
                    .setWhen(c.getTimeInMillis())
                    .setLargeIcon(NBSBitmapFactoryInstrumentation.decodeResource(IfengNewsApp.getInstance().getResources(),
                            R.drawable.icon));


            builder.setVibrate(vibratePattern);

            if (isAllowedToNotify(context, timestamp) && null != soundUri) {
                builder.setSound(soundUri);
            }
            if (null != context) {
                Drawable drawableIcon = context.getResources().getDrawable(R.drawable.icon_notification);
                IfengLogger.logDebug("PushNotificationManager", "biger 21 icon id = " + Integer.toHexString(R.drawable.icon_notification) + " drawableIcon = " + drawableIcon);
                // A null drawable aborts the build, so the method returns null instead of a
                // notification without an icon.
                if (null == drawableIcon) {
                    return null;
                }
            }
            builder.setSmallIcon(R.drawable.icon_notification)
                    .setContentIntent(contentIntent)
                    .setContentTitle(title)
                    .setTicker(title)
                    .setAutoCancel(false)
                    .setLights(0xFF00FF00, 1, 0);

            // Above API 23, each notification sits alone in its own group and marks itself as that
            // group's summary. Example: notificationid 7 gives group
            // "ifengnews_notification_group_7".
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                builder.setGroup("ifengnews_notification_group_" + notificationid)
                        .setGroupSummary(true);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // set Notification.PRIORITY_MAX...
                builder.setPriority(Notification.PRIORITY_MAX);
            }
            notification = builder.build();
        } else {
            if (null != context) {
                Drawable drawableIcon = context.getResources().getDrawable(R.drawable.icon);
                IfengLogger.logDebug("PushNotificationManager", "icon id = " + Integer.toHexString(R.drawable.icon) + " drawableIcon = " + drawableIcon);
                if (null == drawableIcon) {
                    return null;
                }
            }
            NotificationInfo info = NotificationInfo.newBuilder()
                    .setChannel(NotificationInfo.NotifyChannel.PUSH)
                    .build(context);
            final NotificationCompat.Builder builder;
            builder = new NotificationCompat.Builder(context, info.getChannelId())
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setStyle(bigTextStyle)
                    .setLights(0xFF00FF00, 1, 0)
                    .setWhen(timestamp)
                    .setContentIntent(contentIntent);

            builder.setVibrate(vibratePattern);

            if (isAllowedToNotify(context, timestamp) && null != soundUri) {
                builder.setSound(soundUri);
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                builder.setGroup("ifengnews_notification_group_" + notificationid)
                        .setGroupSummary(true);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // set Notification.PRIORITY_MAX...
                builder.setPriority(Notification.PRIORITY_MAX);
            }
            notification = builder.build();
        }

        // Applied after either branch builds, so every notification returned here auto-cancels and
        // shows lights, whatever the builder settings were.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        return notification;
    }

    /**
     * Does nothing at all when photoUrl is empty. Otherwise the notification is built inside the
     * download callback, so it is posted later. The PendingIntent is created up front and captured
     * by the callback.
     */
    public void showPhotoNotification(final Context context, final String sound, final String title, final String text,
                                      final String id, String photoUrl, int type,
                                      final long timestamp, final int notificationid, final Intent intent) {
        final PendingIntent contentIntent = PendingIntent.getActivity(context, ((int) (Math.random() * 100000)), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!TextUtils.isEmpty(photoUrl)) {
            ImageLoader.downloadToFile(photoUrl, new ImageDownloadCallback() {
                @Override
                public void onSuccess(String path) {
                    Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path);
                    // Bitmaps reported as larger than 10000 bytes are recompressed, and
                    // compressBitmap can return null.
                    if (BitmapSizeUtils.getByteCount(bitmap) > 10000) {
                        bitmap = compressBitmap(bitmap);
                    }

                    // 1 when decoding or compression produced no bitmap. In that case the image
                    // views stay unset and no expanded view is attached.
                    int bitmapEmpty = bitmap == null ? 1 : 0;

                    NotificationInfo info = NotificationInfo.newBuilder()
                            .setChannel(NotificationInfo.NotifyChannel.PUSH)
                            .build(context);

                    final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, info.getChannelId());

                    Uri soundUri = getSoundUri(sound, context);
                    if (isAllowedToNotify(context, timestamp) && null != soundUri) {
                        builder.setSound(soundUri);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder.setSmallIcon(R.drawable.icon_notification);
                    } else {
                        builder.setSmallIcon(R.drawable.icon);
                    }

                    builder.setContentTitle(title)
                            .setTicker(title)
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // set Notification.PRIORITY_MAX...
                        builder.setPriority(Notification.PRIORITY_MAX);
                    }

                    Notification notification = builder.build();
                    boolean hasBigContentView = false;
                    // 检查系统的 Notification 是否带有 bigContentView 字段
                    Field[] fields = notification.getClass().getDeclaredFields();
                    if (fields != null && fields.length > 0) {
                        for (int i = 0; i < fields.length; i++) {
                            Field fieldItem = fields[i];
                            fieldItem.setAccessible(true);
                            String fieldName = fieldItem.getName();
                            if ("bigContentView".equals(fieldName)) {
                                hasBigContentView = true;
                                break;
                            }
                        }
                    }

                    RemoteViews contentView = null;
                    RemoteViews contentViewBig = null;
                    // The compact layout is always inflated. The expanded layout is inflated only
                    // on API 16 or newer when bigContentView exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && hasBigContentView) {
                        contentViewBig = new RemoteViews(context.getPackageName(), R.layout.photo_notification);
                        contentView = new RemoteViews(context.getPackageName(), R.layout.photo_notification_little);
                    } else {
                        contentView = new RemoteViews(context.getPackageName(), R.layout.photo_notification_little);
                    }

                    Calendar c = Calendar.getInstance();
                    // The hour is left unpadded and minutes 0–9 get a leading zero. Example: 9:05
                    // gives "9:05", and 14:07 gives "14:07" rather than "14:7".
                    String time = c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
                    if (c.get(Calendar.MINUTE) >= 0
                            && c.get(Calendar.MINUTE) <= 9) {
                        time = c.get(Calendar.HOUR_OF_DAY) + ":0" + c.get(Calendar.MINUTE);
                    }
                    if (contentViewBig != null) {
                        contentViewBig.setTextViewText(R.id.news_content, title);
                        contentViewBig.setTextViewText(R.id.news_time, time);
                        if (bitmapEmpty == 0) {
                            contentViewBig.setImageViewBitmap(R.id.img_detail, bitmap);
                        }
                    }
                    contentView.setTextViewText(R.id.news_content, title);
                    contentView.setTextViewText(R.id.news_time, time);
                    if (bitmapEmpty == 0) {
                        contentView.setImageViewBitmap(R.id.img_detail, bitmap);
                    }

                    notification.contentView = contentView;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && hasBigContentView && bitmapEmpty == 0) {
                        notification.bigContentView = contentViewBig;

                    }
                    // Plain assignment replaces every flag the builder set, and one manufacturer
                    // additionally gets an ongoing notification.
                    notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;


                    if ("OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
                        notification.flags |= Notification.FLAG_ONGOING_EVENT;
                    }


                    // The notification is posted under the package-name tag and notificationid, so
                    // a later notification with the same id replaces it. The timestamp is recorded
                    // only after posting, which feeds the one-second check in isAllowedToNotify.
                    getNotificationManager(context).notify(context.getPackageName(), notificationid, notification);
                    //记录最后一次通知发出时间
                    PreferenceUtil.putLong(context, "last_pushtime", timestamp);


                }

                @Override
                public void onFailure() {
                    // If the download fails, the same notification is shown as plain text through
                    // showNotification, with the same id, timestamp and intent.
                    PushNotificationManager.this.showNotification(context, title, text, sound,
                            id, type, timestamp, intent, notificationid);

                }
            });
        }

    }

    /**
     * When buildNotification returns null, nothing is posted and "last_pushtime" keeps its old
     * value.
     */
    public void showNotification(Context context, String title, String text, String sound, String id, int type, long timestamp, Intent intent, int notificationid) {
        Notification notification = buildNotification(context, sound, title, text, timestamp, intent, notificationid);
        if (notification == null) return;

        this.getNotificationManager(context).notify(context.getPackageName(), notificationid, notification);

        //记录最后一次通知发出时间
        PreferenceUtil.putLong(context, "last_pushtime", timestamp);

    }

    /**
     * 获取提示音的 Uri
     *
     * @param soundName 原始音频文件名
     */
    private Uri getSoundUri(String soundName, Context context) {
        Uri soundUri = null;
        if (!TextUtils.isEmpty(soundName)) {
            int rawId = context.getApplicationContext().getResources().getIdentifier(soundName, "raw", context.getPackageName());
            if (rawId != 0) {
                soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + rawId);
            }
        }
        return soundUri;
    }

    /**
     * 根据用户设置，判断是否允许通知提示声
     * <p>
     * 静音和免打扰优先级较高，符合一种条件就禁止声音
     * 免打扰开启时，在22:00到第二天的8:00，禁止声音
     */
    private boolean isAllowedToNotify(Context context, long timestamp) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        // non_disturbance defaults to true, so quiet hours apply unless the user turned them off;
        // no_sound defaults to false.
        boolean isWiFiOpen = sp.getBoolean("non_disturbance", true);
        boolean isOpenNoSound = sp.getBoolean("no_sound", false);

        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Quiet hours run from 22:00 to 07:59 by the device's local hour. Example: at hour 23 with
        // non_disturbance on, this is true, so isAllow becomes false; at hour 8 it is false and
        // the sound is allowed unless no_sound is set.
        boolean isNoDisturbTime = hour > 21 || hour < 8;
        boolean isAllow = (!isOpenNoSound && (!isNoDisturbTime || !isWiFiOpen));
        // 距上次推送不足1秒时不响提示音
        long lastPush = PreferenceUtil.getLong(context, "last_pushtime", 0L);
        // Compares the given timestamp with the stored last push. Example: timestamp 5000 and last
        // 4500 give a gap of 500, which is under 1000, so the sound is off. A timestamp older than
        // the last push gives a negative gap and is also silenced.
        if (timestamp - lastPush < 1000L) {
            isAllow = false;
        }
        return isAllow;
    }

    static class Holder {
        /**
         * Created once, on the first getInstance call, through lazy class initialization.
         */
        private static final PushNotificationManager INSTANCE = new PushNotificationManager();
    }

    /**
     * 压缩图片小于100kb
     */

    private Bitmap compressBitmap(Bitmap src) {
        // Re-encodes src as JPEG at falling quality until the output is at most about 100 KB, then
        // decodes those bytes into a new bitmap. It returns null if the output is still too large
        // after quality 10, since the quality has then dropped to 0.
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();//初始化一个流对象
        int primaryQuality = 100;
        src.compress(Bitmap.CompressFormat.JPEG, primaryQuality, baos);//把位图的压缩信息放到byt[] 中
        // Integer division means anything from 102400 to 103423 bytes counts as 100 and ends the
        // loop.
        while (baos.toByteArray().length / 1024 > 100) {//循环判断如果压缩后图片是否大于100kb，大于继续压缩
            if (primaryQuality <= 0) {
                return null;
            }
            baos.reset();//重置baos
            src.compress(Bitmap.CompressFormat.JPEG, primaryQuality, baos);//如果不满足，按照10 来压缩
            // Qualities step down by 10 (100, 90, …, 10), and reaching 0 triggers the null return
            // at the next size check.
            primaryQuality = primaryQuality - 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据 baos 存放到 ByteArrayInputStream 中
        bitmap = NBSBitmapFactoryInstrumentation.decodeStream(isBm, null, null);//然后把ByteArrayInputStream 生成图片
        return bitmap;
    }
}
