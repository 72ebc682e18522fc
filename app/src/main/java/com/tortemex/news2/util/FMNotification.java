/*
 * Shows and updates one ongoing notification, id 5555, whose small and expanded RemoteViews
 * control audio playback through AudioPlayService command intents. getInstance creates a
 * process-wide singleton whose constructor builds both layouts and registers a receiver for
 * player-status and audio-info broadcasts. show builds the notification once and fills it, and
 * when its context is the service it makes that service foreground. Later broadcasts and finished
 * thumbnail loads change the RemoteViews and post the same Notification object again. release
 * unregisters the receiver, drops the views and the singleton, and cancels the notification.
 */
package com.tortemex.news2.util;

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
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.service.AudioPlayService;
import com.jaltavia.loader.ImageLoader;
import unnamed.LoadListener;

import unnamed.BeanRequest;

/**
 * 电台通知栏
 *
 */
public class FMNotification {

    /**
     * Cleared by release, so the next getInstance builds a new object and registers a new
     * receiver.
     */
    private static FMNotification instance;

    /**
     * Taken from the context passed on first creation; while an instance exists, getInstance
     * ignores its argument.
     */
    private Context context;

    /**
     * release sets these to null, and the image callbacks check for null so a load that finishes
     * after release does nothing.
     */
    private RemoteViews smallView, bigView;

    /**
     * Once this is set, show returns early, so only the first show call builds the notification.
     */
    private Notification notification;
    private StatusReceiver statusReceiver;

    // 监听播放状态和音频信息变化
    class StatusReceiver extends BroadcastReceiver {

        private StatusReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A status change only toggles the play/pause buttons and posts again. getExtras()
            // must be non-null for both actions.
            if ("action_player_status_changed_ina".equals(intent.getAction())) {
                int status = intent.getExtras().getInt("key_play_status");
                updatePlayState(status);
            } else if ("action_player_audio_info_ina".equals(intent.getAction())) {
                AudioRsource audio = (AudioRsource) intent.getExtras().getParcelable("key_play_current_audio");
                String columnName = intent.getExtras().getString("key_play_current_column_name");
                boolean hasNext = intent.getExtras().getBoolean("key_play_have_next");
                boolean hasPre = intent.getExtras().getBoolean("key_play_have_previous");
                if (audio != null) {
                    // Both image slots get the same audio thumbnail URL, and an info broadcast
                    // without an audio object is ignored.
                    updateViews(audio.getAudioThumbnail(), audio.getAudioThumbnail(), audio.getResourceTitle(), columnName, hasNext, hasPre);
                    postNotification();
                }
            }
        }
    }

    public void init(Context context) {
        this.context = context;

        smallView = new RemoteViews(context.getPackageName(), R.layout.fm_notification_small_layout);
        bigView = new RemoteViews(context.getPackageName(), R.layout.fm_notification_big_layout);

        statusReceiver = new StatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_player_status_changed_ina");
        filter.addAction("action_player_audio_info_ina");

        // From API 33, registerReceiver takes an export flag; RECEIVER_NOT_EXPORTED keeps other
        // apps from delivering these actions. The receiver is registered on the application
        // context, which release also uses to unregister it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(statusReceiver, filter);
        }
    }

    public void release() {
        if (statusReceiver != null) {
            context.getApplicationContext().unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }

        smallView = null;
        bigView = null;
        instance = null;

        NotificationManager manger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification posted by show and by the update paths.
        manger.cancel(5555);
    }

    private FMNotification(Context context) {
        init(context);
    }

    public static synchronized FMNotification getInstance(Context context) {
        if (instance == null) {
            instance = new FMNotification(context);
        }
        return instance;
    }

    @SuppressLint("NewApi")
    public void show(Context context, String bigThumbUrl,
                     String smallThumbUrl, String title, String tip, int state,
                     int icon, boolean hasNext, boolean hasPre) {

        if (notification != null) {
            return;
        }

        // Play and pause carry the same command value, while next, previous and exit each have
        // their own.
        Intent playIntent = AudioPlayService.buildCommandIntent(103);
        Intent pauseIntent = AudioPlayService.buildCommandIntent(103);
        Intent nextIntent = AudioPlayService.buildCommandIntent(105);
        Intent preIntent = AudioPlayService.buildCommandIntent(106);
        Intent exitIntent = AudioPlayService.buildCommandIntent(104);

        // The current time, cut to int, is the base request code. Each PendingIntent gets a
        // different offset because the play and pause intents are equal, and equal intents with
        // one request code would share a single PendingIntent that FLAG_UPDATE_CURRENT overwrites.
        int id = (int) System.currentTimeMillis();

        smallView.setOnClickPendingIntent(R.id.play, PendingIntent.getService(context, id, playIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        smallView.setOnClickPendingIntent(R.id.pause, PendingIntent.getService(context, id + 1, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        smallView.setOnClickPendingIntent(R.id.exit, PendingIntent.getService(context, id + 3, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        bigView.setOnClickPendingIntent(R.id.play, PendingIntent.getService(context, id + 4, playIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        bigView.setOnClickPendingIntent(R.id.pause, PendingIntent.getService(context, id + 5, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        bigView.setOnClickPendingIntent(R.id.pre, PendingIntent.getService(context, id + 6, preIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        bigView.setOnClickPendingIntent(R.id.next, PendingIntent.getService(context, id + 7, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        bigView.setOnClickPendingIntent(R.id.exit, PendingIntent.getService(context, id + 8, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent clickIntent = new Intent();
        clickIntent.setAction("action_notification_click");
        // A tap on the notification body sends the "action_notification_click" broadcast.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, id + 9, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // From Lollipop on, a separate notification drawable replaces the app icon.
        int smallIcon = R.drawable.icon;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            smallIcon = R.drawable.icon_notification;
        }
        notification = new NotificationCompat.Builder(context)
                .setContent(smallView)
                .setSmallIcon(smallIcon)
                .setOngoing(true)
                .setContentIntent(contentIntent)
                .build();
        // The expanded layout and maximum priority are set on the built object from Jelly Bean on,
        // and contentIntent is then assigned again directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
            notification.bigContentView = bigView;
        }
        notification.contentIntent = contentIntent;

        // The views are filled after notification is assigned, so updatePlayState already posts
        // it, even when show's context is not the service.
        updateViews(bigThumbUrl, smallThumbUrl, title, tip, hasNext, hasPre);

        updatePlayState(state);

        // to startForeground if this instance in Service
        if (context != null && context instanceof AudioPlayService) {
            // The parameter context is tested here, not the field; only a call from
            // AudioPlayService itself goes foreground with the same id 5555.
            AudioPlayService service = (AudioPlayService) context;
            service.startForeground(5555, notification);
        }

    }

    /**
     * 更新视图
     *
     * @param bigThumbUrl
     * @param smallThumbUrl
     * @param title
     * @param tip
     * @param hasNext
     * @param hasPre
     */
    private void updateViews(String bigThumbUrl, String smallThumbUrl, String title, String tip, boolean hasNext, boolean hasPre) {
        // A null title or tip is shown as empty text in both layouts.
        title = title == null ? "" : title;
        tip = tip == null ? "" : tip;
        if (smallView != null) {
            smallView.setTextViewText(R.id.title, title);
            smallView.setTextViewText(R.id.tip, tip);
        }
        if (bigView != null) {
            bigView.setTextViewText(R.id.title, title);
            bigView.setTextViewText(R.id.tip, tip);
        }

        if (!TextUtils.isEmpty(bigThumbUrl)) {
            if (bigView != null) {
                // The thumbnail loads asynchronously. On success the file at the request's path is
                // decoded and the notification posted again; on failure the default image is set
                // without a post, so it shows with the next one.
                ImageLoader.getInstance().loadString(new BeanRequest(bigThumbUrl, new LoadListener<String>() {
                    @Override
                    public void postExecut(BeanRequest<?, ?, String> request) {

                    }

                    @Override
                    public void loadComplete(BeanRequest<?, ?, String> request) {
                        if (bigView != null) {
                            Bitmap cover = BitmapFactory.decodeFile(request.getFilePath());
                            bigView.setImageViewBitmap(R.id.image, cover);
                            postNotification();
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, String> request) {
                        if (bigView != null) {
                            bigView.setImageViewResource(R.id.image, R.drawable.fm_notification_default);
                        }
                    }
                }, Bitmap.class, 258));
            }
        } else {
            // With no URL the default image is set at once.
            bigView.setImageViewResource(R.id.image, R.drawable.fm_notification_default);
        }
        if (!TextUtils.isEmpty(smallThumbUrl)) {
            if (smallView != null) {
                ImageLoader.getInstance().loadString(new BeanRequest(smallThumbUrl, new LoadListener<String>() {
                    @Override
                    public void postExecut(BeanRequest<?, ?, String> request) {

                    }

                    @Override
                    public void loadComplete(BeanRequest<?, ?, String> request) {
                        if (smallView != null) {
                            Bitmap cover = BitmapFactory.decodeFile(request.getFilePath());
                            smallView.setImageViewBitmap(R.id.image, cover);
                            postNotification();
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, String> request) {
                        if (smallView != null) {
                            smallView.setImageViewResource(R.id.image, R.drawable.fm_notification_default);
                        }
                    }

                }, Bitmap.class, 258));
            }
        } else {
            smallView.setImageViewResource(R.id.image, R.drawable.fm_notification_default);
        }
        // Gray icons mark that there is no next or previous item; only the expanded layout has
        // these buttons.
        int iconNextResId = hasNext ? R.drawable.notification_next : R.drawable.notification_next_gray;
        int iconPreResId = hasPre ? R.drawable.notification_pre : R.drawable.notification_pre_gray;
        if (bigView != null) {
            bigView.setImageViewResource(R.id.next, iconNextResId);
            bigView.setImageViewResource(R.id.pre, iconPreResId);
        }
    }

    /**
     * 更新播放状态
     *
     * @param state
     */
    private void updatePlayState(int state) {
        // State 2 shows pause and hides play, and any other state does the reverse. Once show has
        // built the notification, it is posted again afterwards.
        if (state == 2) {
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
        if (notification != null) {
            NotificationManager notificationManger = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManger.notify(5555, notification);
        }
    }

    private void postNotification() {
        // Does nothing before show; notifying with the same id replaces the displayed notification
        // in place.
        if (notification != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(5555, notification);
        }
    }

}
