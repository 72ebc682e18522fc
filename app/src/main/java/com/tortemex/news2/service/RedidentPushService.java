/*
 * Fetches one server-chosen news item, shows it as a persistent custom notification, and then
 * schedules its own next run. startPushService starts the service with a last-click time.
 * onHandleIntent stores that time in lastTime, and buildRequestUrl appends it to the request, so
 * lastTime must be set before loadPushData runs. A successful load goes through handlePushData,
 * optionally loadThumbnail, and then showNotification. Each load, successful or failed, ends in
 * scheduleNextPush, which re-arms the service through JobScheduler on Lollipop and later or
 * AlarmManager below it. The thumbnail is fetched asynchronously, so rescheduling does not wait
 * for the notification to appear.
 */
package com.tortemex.news2.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.SettingActivity;
import com.tortemex.news2.bean.DocLink;
import com.tortemex.news2.bean.RedidentPushBean;
import com.tortemex.news2.bean.statistics.NotiStatistic;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.BeanRequest;
import unnamed.BitmapSizeUtils;
import unnamed.LoadListener;
import unnamed.PreferenceUtil;
import unnamed.PushIntentHelper;
import unnamed.ThemeHelper;
import unnamed.UrlUtil;

@NBSInstrumented
public class RedidentPushService extends IntentService {

    /**
     * Read by buildRequestUrl and sent as the "lasttime" query parameter; it is reset on each
     * intent, so a value never carries over between runs.
     */
    private long lastTime;

    public RedidentPushService() {
        super("RedidentPushService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A null intent leaves lastTime at 0. An intent without the extra, such as the one the
     * pre-Lollipop alarm fires, gets PreferenceUtil.DEFAULT_TIME.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        lastTime = 0;
        if (intent != null) {
            lastTime = intent.getLongExtra("lastTime", PreferenceUtil.DEFAULT_TIME);
        }
        loadPushData();
    }

    /**
     * timeliness is a delay in seconds; an empty or unparsable value falls back to 900, which
     * gives 900 × 1000 = 900000 ms, or 15 minutes.
     */
    private void scheduleNextPush(String timeliness) {
        if (TextUtils.isEmpty(timeliness)) {
            timeliness = "900";
        }
        long timelinessValue;
        try {
            timelinessValue = Long.valueOf(timeliness);
        } catch (Exception e) {
            timelinessValue = Long.valueOf("900");
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            JobScheduler jobScheduler = (JobScheduler)getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Cancelling job 751 first keeps at most one pending run, because every schedule call
            // reuses that id.
            jobScheduler.cancel(751);
            JobInfo.Builder builder = new JobInfo.Builder(751, new ComponentName(getPackageName(),RedidentPushJobService.class.getName()));
            builder.setMinimumLatency(timelinessValue * 1000);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
            jobScheduler.schedule(builder.build());
        }else{
            Intent stickyIntent = new Intent(this, RedidentPushService.class);
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 999, so
            // the new alarm supersedes the old one.
            PendingIntent pendingIntent = PendingIntent.getService(this, 999, stickyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+timelinessValue*1000,pendingIntent);
        }
    }

    /**
     * Must match the ids used in scheduleNextPush (job 751, request code 999); FLAG_NO_CREATE
     * returns null when no alarm intent exists, and in that case there is nothing to cancel.
     */
    public static void cancelScheduledPush(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(751);
        }else {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent stickyIntent = new Intent(context, RedidentPushService.class);
            PendingIntent pendingIntent = PendingIntent.getService(context, 999, stickyIntent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
            }
        }
    }

    /**
     * Result type 257 and thumbnail type 259 are passed to BeanRequest as given.
     */
    private void loadPushData() {
        LoadListener<RedidentPushBean> callback = new LoadListener<RedidentPushBean>() {
            @Override
            public void postExecut(BeanRequest<?, ?, RedidentPushBean> request) {
            }

            // The next run is scheduled whether or not the response holds data; the server's
            // timeliness is used only when it is non-empty, otherwise 900 seconds.
            @Override
            public void loadComplete(BeanRequest<?, ?, RedidentPushBean> request) {
                RedidentPushBean redidentPushBean = request.getResult();
                String timeliness = "900";
                if (redidentPushBean != null && redidentPushBean.getData() != null) {
                    handlePushData(redidentPushBean);
                    if(!TextUtils.isEmpty(redidentPushBean.getData().getTimeliness())){
                        timeliness = redidentPushBean.getData().getTimeliness();
                    }
                }
                scheduleNextPush(timeliness);
            }

            // On failure the next attempt is scheduled at the default 900-second delay.
            @Override
            public void loadFail(BeanRequest<?, ?, RedidentPushBean> request) {
                scheduleNextPush("900");
            }
        };
        BeanRequest<?, ?, RedidentPushBean> request = new BeanRequest<>(buildRequestUrl(), callback,
                RedidentPushBean.class, new ApiUrls.GsonBeanParser<>(RedidentPushBean.class), 257);
        IfengNewsApp.getBeanLoader().addRequest(request);
    }

    /**
     * For example, a lastTime of 0 appends "&lasttime=0" to the URL that UrlUtil builds.
     */
    @NonNull
    private String buildRequestUrl() {
        String url = UrlUtil.buildUrl(this, AppConfig.REDIDENT_PUSH_URL);
        url += "&lasttime=" + lastTime;
        return url;
    }

    /**
     * A missing title, aid, or link type still posts a notification, but with no bean, so its text
     * is empty and its tap intent opens no specific document. Only a fully valid bean reaches
     * showNotification, which relies on its link being non-null.
     */
    private void handlePushData(RedidentPushBean redidentPushBean) {
        RedidentPushBean.RedidentPushData data = redidentPushBean.getData();
        if (data == null) {
            showNotification(null, null);
            return;
        }

        String title = data.getTitle();
        String aid = data.getAid();
        if(TextUtils.isEmpty(title) || TextUtils.isEmpty(aid)){
            showNotification(null, null);
            return;
        }

        DocLink link = data.getLink();
        if (link == null || TextUtils.isEmpty(link.getType())) {
            showNotification(null, null);
            return;
        }
        String thumbnailUrl = data.getThumbnail();
        if (TextUtils.isEmpty(thumbnailUrl)) {
            showNotification(redidentPushBean, null);
            return;
        }
        loadThumbnail(thumbnailUrl, redidentPushBean);
    }

    /**
     * The request result is treated as a file path to the downloaded image. Decode or compression
     * errors fall back to a notification without a picture.
     */
    private void loadThumbnail(String thumbnailUrl, final RedidentPushBean redidentPushBean) {
        BeanRequest<?, ?, String> request = new BeanRequest(thumbnailUrl, new LoadListener<String>() {
            @Override
            public void postExecut(BeanRequest<?, ?, String> request) {

            }

            // A null result still posts the notification, without an image.
            @Override
            public void loadComplete(BeanRequest<?, ?, String> request) {
                if (request.getResult() == null) {
                    showNotification(redidentPushBean, null);
                } else {
                    String filePath = request.getResult();
                    Bitmap bitmap = null;
                    try{
                        bitmap = NBSBitmapFactoryInstrumentation.decodeFile(filePath);
                        // Only bitmaps whose BitmapSizeUtils size exceeds 10000 are recompressed.
                        if (BitmapSizeUtils.getByteCount(bitmap) > 10000) {
                            bitmap = compressBitmap(bitmap);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        bitmap = null;
                    }
                    showNotification(redidentPushBean, bitmap);
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, String> request) {
            }
        }, Bitmap.class, 259);
        IfengNewsApp.getBeanLoader().submit(request);
    }

    /**
     * Re-encodes as JPEG until the encoded size falls to 100 KB or less by integer division, then
     * decodes those bytes back into a Bitmap.
     */
    private Bitmap compressBitmap(Bitmap bitmap) {
        int quality = 100;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        // Integer division means 103423 bytes (100 after truncation) ends the loop, while 103424
        // bytes (101) runs another pass. Each pass encodes at the current quality and then lowers
        // it by 10.
        while (outputStream.toByteArray().length / 1024 > 100) {
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            quality -= 10;
        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
        bitmap = NBSBitmapFactoryInstrumentation.decodeStream(inputStream, null, null);
        return bitmap;
    }

    /**
     * When both the type and the doc id are present, the intent targets the activity class
     * PushIntentHelper maps the type to, with the id under its type-specific extra key. Otherwise
     * it carries only the package and action.
     */
    private Intent buildContentIntent(String pType, String pDocId) {
        Intent intent = new Intent();
        intent.setPackage("com.tortemex.news2");
        intent.setAction("action.com.ifeng.news2.push.longstand");
        if (!TextUtils.isEmpty(pType) && !TextUtils.isEmpty(pDocId)) {
            intent.setClassName(this, PushIntentHelper.getClassName(pType));
            intent.putExtra(PushIntentHelper.getExtraKey(pType), pDocId);
        }
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is launched from a non-activity
        // context through a PendingIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    private Intent buildSettingIntent() {
        Intent intent = new Intent();
        intent.setPackage("com.tortemex.news2");
        intent.setAction("action.com.ifeng.news2.push.longstand");
        intent.setClassName(this, SettingActivity.class.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    /**
     * A null bean or null bitmap leaves the title and picture views at their layout defaults. An
     * empty id is still passed to the statistic.
     */
    private void showNotification(RedidentPushBean redidentPushBean, Bitmap bitmapPic) {
        String title = "";
        String id = "";
        String type = "";
        if (redidentPushBean != null && redidentPushBean.getData() != null) {
            title = redidentPushBean.getData().getTitle();
            id = redidentPushBean.getData().getAid();
            type = redidentPushBean.getData().getLink().getType();
        }
        NotiStatistic.newNotiStatistic().addID(id).start();

        Notification notification;
        Intent intent = buildContentIntent(type, id);
        // A random request code in the range 0 to 99999 makes PendingIntent.getActivity treat each
        // notification's intent as distinct rather than updating an earlier one with the same
        // code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) (Math.random() * 100000), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.persisted_notification);

        Intent settingIntent = buildSettingIntent();
        PendingIntent settingPendingIntent = PendingIntent.getActivity(this, (int) (Math.random() * 100000), settingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        contentView.setImageViewResource(R.id.iv_close_push, ThemeHelper.getCloseIcon(this));
        // The settings area of the custom layout opens SettingActivity independently of the main
        // tap target.
        contentView.setOnClickPendingIntent(R.id.rl_setting, settingPendingIntent);

        if (!TextUtils.isEmpty(title)) {
            contentView.setTextViewText(R.id.notification_title, title);
            contentView.setInt(R.id.notification_title, "setTextColor", ThemeHelper.isDarkNotificationTheme(this) ? Color.WHITE : Color.BLACK);
        }
        if (bitmapPic != null) {
            contentView.setImageViewBitmap(R.id.notification_pic, bitmapPic);
        }
        // The platform builder is used only on Lollipop and later for devices not made by OPPO or
        // samsung. Others get NotificationCompat with a different small icon, and priority set
        // only from Jelly Bean, where it exists.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&  !"OPPO".equalsIgnoreCase(android.os.Build.MANUFACTURER) && !"samsung".equalsIgnoreCase(Build.MANUFACTURER)){
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.drawable.icon_notification)
                    .setContentIntent(pendingIntent)
                    .setContentTitle("")
                    .setTicker("")
                    .setPriority(Notification.PRIORITY_MAX)
                    .setAutoCancel(false)
                    .setLights(Color.GREEN, 1, 0)
                    .setContent(contentView);
            notification = builder.build();
        }else{
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.drawable.icon)
                    .setContentIntent(pendingIntent)
                    .setContentTitle("")
                    .setTicker("")
                    .setAutoCancel(false)
                    .setLights(Color.GREEN, 1, 0)
                    .setContent(contentView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setPriority(Notification.PRIORITY_MAX);
            }
            notification = builder.build();
        }

        // FLAG_ONGOING_EVENT marks the notification as ongoing, so the user cannot swipe it away.
        notification.flags = notification.flags
                | Notification.FLAG_AUTO_CANCEL
                | Notification.FLAG_SHOW_LIGHTS
                | Notification.FLAG_ONGOING_EVENT;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed tag (the package name) and id 999 mean each new item replaces the previous
        // notification instead of stacking.
        notificationManager.notify(getPackageName(), 999, notification);
    }

    /**
     * Does nothing when the "ifeng.long.stand.notification" preference is false (it defaults to
     * true). The no-argument Handler binds to the calling thread's Looper, so the caller needs
     * one.
     */
    public static void startPushService(Context context, boolean isDebug) {
        final Context appContext = IfengNewsApp.getInstance();
        if (PreferenceUtil.getBoolean(appContext, "ifeng.long.stand.notification", true)) {
            // Stops any running instance before the delayed restart, so the next run starts with
            // the new last-click time.
            appContext.stopService(new Intent(appContext, RedidentPushService.class));
            Handler handler = new Handler();
            long last;
            // In debug mode the current time is saved as the last click time. Otherwise the stored
            // value is reused, defaulting to PreferenceUtil.DEFAULT_TIME.
            if (isDebug) {//更新最后点击时间
                last = System.currentTimeMillis();
                PreferenceUtil.putLong(appContext, "ifeng.long.stand.notification.last.click.time", last);
            } else {
                last = PreferenceUtil.getLong(appContext, "ifeng.long.stand.notification.last.click.time", PreferenceUtil.DEFAULT_TIME.longValue());
            }
            final long lastClickTime = last;
            // The start is posted one second after the stop request. It uses the application
            // context, so the runnable does not hold the caller's context.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Intent intent = new Intent(appContext, RedidentPushService.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("lastTime", lastClickTime);
                    intent.putExtras(bundle);
                    appContext.startService(intent);
                }
            }, 1000);
        }
    }
}
