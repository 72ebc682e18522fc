/*
 * Shows and updates an ongoing media notification built from a small and a big RemoteViews layout.
 * The instance from getInstance registers a receiver for two broadcasts. A play-status change
 * toggles the play and pause buttons, while new track info replaces both views and rebuilds the
 * notification through show. show wires the buttons to service command intents and a body tap to a
 * broadcast, then fills in text, thumbnails and arrows; each thumbnail arrives through a loader
 * callback that re-posts. The notification uses id 5555, becomes the service's foreground
 * notification when shown from the audio service, and release cancels it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.tortemex.news2.NotificationInfo;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.service.AudioPlayService;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;

@NBSInstrumented
public class PlayerNotification {

    /**
     * Registered on the application context in attach and unregistered in release. release then
     * sets it to null, so a second release skips the unregister.
     */
    private PlayerStatusReceiver receiver;

    private RemoteViews bigView;
    /**
     * Replaced with fresh views for each new track and set to null by release, which is why every
     * writer checks them for null first.
     */
    private RemoteViews smallView;

    /**
     * Null means show will build a new notification; the receiver clears it before each rebuild.
     */
    private Notification notification;
    private Context context;
    /**
     * 通知小图大小
     */
    private float smallImageSize;
    /**
     * 通知大图大小
     */
    private float bigImageSize;
    /**
     * The play state last shown, for the notification that a new track builds afresh.
     */
    private int playState;
    /**
     * Cleared by release, so the next getInstance builds a new object and registers a new
     * receiver.
     */
    private static PlayerNotification instance;

    /**
     * Synchronized so concurrent first calls create one instance. The context from that first call
     * is kept, and later contexts are ignored.
     */
    public static synchronized PlayerNotification getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerNotification(context);
        }
        return instance;
    }

    private PlayerNotification(Context context) {
        attach(context);
    }

    /**
     * Also run by the constructor. Keeps the context for later notification-manager calls, creates
     * both views and registers the receiver for the two actions.
     */
    public void attach(Context context) {
        this.context = context;
        smallView = new RemoteViews(context.getPackageName(), R.layout.fm_notification_small_layout);
        bigView = new RemoteViews(context.getPackageName(), R.layout.fm_notification_big_layout);
        receiver = new PlayerStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_player_status_changed_ina");
        filter.addAction("action_player_audio_info_ina");
        // Android 13 and later take the not-exported flag; older releases instead require the
        // sender to hold the package's own permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(receiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        loadDimensions();
    }

    @SuppressWarnings("deprecation")
    private void loadDimensions() {
        final TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true);
        smallImageSize = TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        bigImageSize = DensityUtil.dpToPx(113f);
    }

    /**
     * Unregisters through the same application context used in attach. It then drops both views,
     * so pending thumbnail callbacks return early, and cancels id 5555.
     */
    public void release() {
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
        smallView = null;
        bigView = null;
        instance = null;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(5555);
    }

    @SuppressLint("NewApi")
    public void show(Context context, String audioThumbnailSmall, String audioThumbnailBig, String audioTitle, String columnName, int mediaPlayerState, int resourceId, boolean hasNext, boolean hasPre) {
        // Builds the notification only once for each track: the receiver builds it afresh on new
        // views for the next track. Play state changes come through updatePlayState.
        if (notification != null) return;
        // 播放
        Intent play = AudioPlayService.buildCommandIntent(103);
        // 暂停
        Intent pause = AudioPlayService.buildCommandIntent(103);
        // next
        Intent next = AudioPlayService.buildCommandIntent(105);
        // pre
        Intent pre = AudioPlayService.buildCommandIntent(106);
        // exit
        Intent exit = AudioPlayService.buildCommandIntent(104);
        // Distinct request codes, offsets from the current time cut to int, keep
        // FLAG_UPDATE_CURRENT from matching these PendingIntents to one another and overwriting
        // one with another.
        final int requestCode = (int) System.currentTimeMillis();
        smallView.setOnClickPendingIntent(R.id.play, PendingIntent.getService(context, requestCode, play, PendingIntent.FLAG_UPDATE_CURRENT));
        smallView.setOnClickPendingIntent(R.id.pause, PendingIntent.getService(context, requestCode + 1, pause, PendingIntent.FLAG_UPDATE_CURRENT));
        smallView.setOnClickPendingIntent(R.id.exit, PendingIntent.getService(context, requestCode + 3, exit, PendingIntent.FLAG_UPDATE_CURRENT));
        bigView.setOnClickPendingIntent(R.id.play, PendingIntent.getService(context, requestCode + 4, play, PendingIntent.FLAG_UPDATE_CURRENT));
        bigView.setOnClickPendingIntent(R.id.pause, PendingIntent.getService(context, requestCode + 5, pause, PendingIntent.FLAG_UPDATE_CURRENT));
        bigView.setOnClickPendingIntent(R.id.pre, PendingIntent.getService(context, requestCode + 6, pre, PendingIntent.FLAG_UPDATE_CURRENT));
        bigView.setOnClickPendingIntent(R.id.next, PendingIntent.getService(context, requestCode + 7, next, PendingIntent.FLAG_UPDATE_CURRENT));
        bigView.setOnClickPendingIntent(R.id.exit, PendingIntent.getService(context, requestCode + 8, exit, PendingIntent.FLAG_UPDATE_CURRENT));
        Intent openIntent = new Intent();
        openIntent.setPackage(context.getPackageName());
        openIntent.setAction("action_notification_click");
        PendingIntent openPendingIntent = PendingIntent.getBroadcast(context, requestCode + 9, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Lollipop and later use icon_notification as the small icon; earlier releases use
        // R.drawable.icon.
        int iconId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.icon_notification : R.drawable.icon;
        NotificationInfo info = NotificationInfo.newBuilder()
                .setChannel(NotificationInfo.NotifyChannel.FM_STATUS_BAR)
                .build(context);
        // The small view is the collapsed content. Ongoing keeps the notification from being
        // swiped away, and alert-once keeps the repeated notify calls from thumbnails and state
        // changes from sounding again.
        notification = new NotificationCompat.Builder(context, info.getChannelId())
                .setContent(smallView)
                .setSmallIcon(iconId)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(openPendingIntent)
                .build();
        // The expanded view and priority are set directly on the built Notification's fields, from
        // Jelly Bean on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
            notification.bigContentView = bigView;
        }
        notification.contentIntent = openPendingIntent;

        // updatePlayState posts the notification the first time; each thumbnail callback posts it
        // again once its image is set.
        updateViews(audioThumbnailSmall, audioThumbnailBig, audioTitle, columnName, hasNext, hasPre);
        updatePlayState(mediaPlayerState);
        // Only when called from the service does the notification become its foreground
        // notification; from any other context it is just posted.
        if (context != null && context instanceof AudioPlayService) {
            ((AudioPlayService) context).startForeground(5555, notification);
        }
    }

    /**
     * A null title or column name becomes an empty string. An empty thumbnail URL sets the default
     * image at once. The next and previous arrows, present only in the big view, turn gray when
     * unavailable.
     */
    private void updateViews(String audioThumbnailSmall, String audioThumbnailBig, String audioTitle, String columnName, boolean hasNext, boolean hasPre) {
        if (audioTitle == null) {
            audioTitle = "";
        }
        if (columnName == null) {
            columnName = "";
        }
        if (smallView != null) {
            smallView.setTextViewText(R.id.title, audioTitle);
            smallView.setTextViewText(R.id.tip, columnName);
        }
        if (bigView != null) {
            bigView.setTextViewText(R.id.title, audioTitle);
            bigView.setTextViewText(R.id.tip, columnName);
        }
        if (!TextUtils.isEmpty(audioThumbnailBig)) {
            if (bigView != null) {
                ImageLoader.loadBitmap(context, audioThumbnailBig, R.drawable.fm_notification_default, R.drawable.fm_notification_default,
                        (int) bigImageSize, (int) bigImageSize, new ImageLoader.BitmapCallback() {

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                // The callback reads the bigView field when the bitmap arrives.
                                // After release it returns early; after a track change it writes
                                // into the new view.
                                if (bigView == null) {
                                    return;
                                }
                                // A missing bitmap falls back to the default drawable.
                                if (null == bitmap) {
                                    bigView.setImageViewResource(R.id.image, R.drawable.fm_notification_default);
                                } else {
                                    Bitmap scaledBitmap = downscaleBitmap(bitmap);
                                    bigView.setImageViewBitmap(R.id.image, scaledBitmap);
                                }
                                postNotification();
                            }
                        });
            }
        } else {
            if (bigView != null) {
                bigView.setImageViewResource(R.id.image, R.drawable.fm_notification_default);
            }
        }
        if (!TextUtils.isEmpty(audioThumbnailSmall)) {
            if (smallView != null) {
                ImageLoader.loadBitmap(context, audioThumbnailSmall, R.drawable.fm_notification_default, R.drawable.fm_notification_default,
                        (int) smallImageSize, (int) smallImageSize, new ImageLoader.BitmapCallback() {

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                // Same flow as the big image, applied to smallView.
                                if (smallView == null) {
                                    return;
                                }
                                if (null == bitmap) {
                                    smallView.setImageViewResource(R.id.image, R.drawable.fm_notification_default);
                                } else {
                                    Bitmap scaledBitmap = downscaleBitmap(bitmap);
                                    smallView.setImageViewBitmap(R.id.image, scaledBitmap);
                                }
                                postNotification();
                            }
                        });
            }
        } else {
            if (smallView != null) {
                smallView.setImageViewResource(R.id.image, R.drawable.fm_notification_default);
            }
        }
        int nextResId = hasNext ? R.drawable.notification_next : R.drawable.notification_next_gray;
        int preResId = hasPre ? R.drawable.notification_pre : R.drawable.notification_pre_gray;
        if (bigView != null) {
            bigView.setImageViewResource(R.id.next, nextResId);
            bigView.setImageViewResource(R.id.pre, preResId);
        }
    }

    /**
     * 压缩bitmap到合适大小
     * @return Bitmap 压缩之后的图片
     */
    private Bitmap downscaleBitmap(Bitmap bitmapOrg) {
        // Re-encodes to JPEG at quality 80, then decodes with inSampleSize 2 in RGB_565, halving
        // width and height at 2 bytes a pixel. Example: a 400x400 ARGB_8888 bitmap of 640,000
        // bytes comes back as 200x200 at 80,000 bytes.
        int width = bitmapOrg.getByteCount();
        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 80, outstr);// 80是压缩率，表示压缩20%; 如果不压缩是100，表示压缩率为0
        int datalenth = outstr.toByteArray().length;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 只解析图片边沿，获取宽高
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 2;
        // Reset before decoding, so the call returns full pixels rather than only the bounds the
        // earlier line asked for.
        options.inJustDecodeBounds = false;
        bitmapOrg = NBSBitmapFactoryInstrumentation.decodeByteArray(outstr.toByteArray(), 0, datalenth, options);
        int ne_width = bitmapOrg.getByteCount();
        return bitmapOrg;
    }

    /**
     * State 2 shows the pause button and hides play; any other value does the reverse. The state
     * is stored so a rebuild for a new track keeps it. The re-post does nothing until show has
     * built the notification.
     */
    private void updatePlayState(int mediaPlayerState) {
        playState = mediaPlayerState;
        if (mediaPlayerState == 2) {
            if (smallView != null) {
                smallView.setViewVisibility(R.id.play, View.GONE);
                smallView.setViewVisibility(R.id.pause, View.VISIBLE);
            }
            if (bigView != null) {
                bigView.setViewVisibility(R.id.play, View.GONE);
                bigView.setViewVisibility(R.id.pause, View.VISIBLE);
            }
        } else {
            if (smallView != null) {
                smallView.setViewVisibility(R.id.play, View.VISIBLE);
                smallView.setViewVisibility(R.id.pause, View.GONE);
            }
            if (bigView != null) {
                bigView.setViewVisibility(R.id.play, View.VISIBLE);
                bigView.setViewVisibility(R.id.pause, View.GONE);
            }
        }
        postNotification();
    }

    private void postNotification() {
        if (null != notification) {
            NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notifyMgr.notify(5555, notification);
        }
    }

    class PlayerStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Status broadcasts change only the buttons; audio-info broadcasts rebuild the whole
            // notification.
            if ("action_player_status_changed_ina".equals(intent.getAction())) {
                int mediaPlayerState = intent.getExtras().getInt("key_play_status");
                updatePlayState(mediaPlayerState);
            } else if ("action_player_audio_info_ina".equals(intent.getAction())) {
                AudioRsource audioRsource = intent.getExtras().getParcelable("key_play_current_audio");
                String columnName = intent.getExtras().getString("key_play_current_column_name");
                boolean hasNext = intent.getExtras().getBoolean("key_play_have_next");
                boolean hasPre = intent.getExtras().getBoolean("key_play_have_previous");
                // An info broadcast without an audio resource changes nothing. Otherwise the same
                // thumbnail URL serves both sizes, the resource id passed on is 0, and the last
                // known play state is reused.
                if (audioRsource != null) {
                    // RemoteViews keep every action set on them, each thumbnail among them, so a
                    // new track gets new views rather than growing the notification for good.
                    smallView = new RemoteViews(context.getPackageName(), R.layout.fm_notification_small_layout);
                    bigView = new RemoteViews(context.getPackageName(), R.layout.fm_notification_big_layout);
                    // Must be cleared first, or show would return at its first check and the new
                    // views would never be used.
                    notification = null;
                    show(context, audioRsource.getAudioThumbnail(), audioRsource.getAudioThumbnail(), audioRsource.getResourceTitle(), columnName, playState, 0, hasNext, hasPre);
                }
            }
        }
    }
}
