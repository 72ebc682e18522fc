/*
 * Shows and removes an ongoing notification whose custom layout holds two search keywords.
 * showNotification fills the layout and wires four click targets to PendingIntents: the whole row,
 * each keyword, and a see-more link. It then posts the notification under a fixed id and reports a
 * statistic. cancelNotification removes that same id, but only after showNotification has obtained
 * the manager on this instance. The application context is held only through a weak reference, so
 * the instance keeps no activity alive.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.tortemex.news2.NotificationInfo;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.SettingPushAndSoundActivity;
import com.tortemex.news2.bean.SearchKeyWord;
import com.tortemex.news2.search.SearchActivity;
import com.tortemex.news2.util.StatisticUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Class for alive-notification.<br/>
 * The functionality is regarded as a part of search.<br/>
 */
public class SearchNotification {

    /**
     * NotificationManager.<br/>
     * 不用时请调用{@link NotificationManager#cancel(int)}关闭。<br/>
     */
    private NotificationManager notificationManager;

    /**
     * Stays null when the constructor got a null context; showNotification then does nothing.
     */
    private WeakReference<Context> contextRef;

    /**
     * keywords.<br/>
     */
    private ArrayList<SearchKeyWord> keywords;

    /**
     * constructor
     *
     * @param context  context
     * @param keywords keywords
     */
    public SearchNotification(Context context, ArrayList<SearchKeyWord> keywords) {
        if (null != context) {
            contextRef = new WeakReference<>(context.getApplicationContext());
        }
        this.keywords = keywords;
    }

    /**
     * 显示notification
     *
     * @param keyword1 keyword1
     * @param keyword2 keyword2
     */
    public void showNotification(String keyword1, String keyword2) {

        // If the context was collected or never given, nothing is shown and no statistic is sent.
        Context context = null != contextRef ? contextRef.get() : null;
        if (null != context) {
            // 布局
            RemoteViews remoteViews =
                    new RemoteViews(context.getPackageName(), R.layout.notification_remote_item_view);
            remoteViews.setTextViewText(R.id.notification_left_tv, keyword1);
            remoteViews.setTextViewText(R.id.notification_righ_tv, keyword2);

            // 点击事件
            int requestCode_LinearLayout = 10;// 整体跳转，不携带关键字
            // Each click target gets its own request code. PendingIntents that differ only in
            // extras count as one, so with FLAG_UPDATE_CURRENT every target would otherwise carry
            // the last keyword.
            PendingIntent pendingIntent_LinearLayout =
                    buildSearchIntent(context, "", requestCode_LinearLayout);
            remoteViews.setOnClickPendingIntent(R.id.notification_lin_view_group,
                    pendingIntent_LinearLayout);

            int requestCode_TvLeft = 11;// 关键字1
            PendingIntent pendingIntent_Tv_Left = buildSearchIntent(context, keyword1, requestCode_TvLeft);
            remoteViews.setOnClickPendingIntent(R.id.notification_left_tv, pendingIntent_Tv_Left);

            int requestCode_TvRight = 12;// 关键字2
            PendingIntent pendingIntent_Tv_Right = buildSearchIntent(context, keyword2, requestCode_TvRight);
            remoteViews.setOnClickPendingIntent(R.id.notification_righ_tv, pendingIntent_Tv_Right);

            // 查看更多
            PendingIntent pendingIntent_Schema =
                    buildSettingsIntent(context);
            remoteViews.setOnClickPendingIntent(R.id.notification_see_more_tv, pendingIntent_Schema);

            // Notification
            NotificationInfo notificationInfo =
                    NotificationInfo.newBuilder()
                            .setChannel(NotificationInfo.NotifyChannel.PUSH)
                            .build(context);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,
                    notificationInfo.getChannelId());
            // setOngoing keeps the user from swiping the notification away, so it stays until
            // cancelNotification runs.
            notificationBuilder
                    .setSmallIcon(R.drawable.icon)
                    .setOngoing(true)
                    .setShowWhen(false)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            notificationManager =
                    (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // 发送通知
            int notificationId = 4661;
            android.app.Notification notification = notificationBuilder.build();
            notification.contentView = remoteViews;
            // Posting again with the same id replaces the shown notification, so repeated calls
            // update the keywords rather than stacking new notifications.
            notificationManager.notify(notificationId, notification);

            // 统计
            reportStatistic();
        }
    }

    private void reportStatistic() {
        // 统计
        StatisticUtil.reportDwInfo(StatisticUtil.ActionId.tzlan.toString(),
                StatisticUtil.StatisticPageType.acquaint.toString());
    }

    /**
     * 关闭Notification
     */
    public void cancelNotification() {
        // The id must match the one passed to notify in showNotification.
        if (null != notificationManager) {
            notificationManager.cancel(4661);
        }
    }

    /**
     * 创建跳转Pendingintent.
     */
    private PendingIntent buildSearchIntent(Context context, String keyWord, int requestCode) {
        // Code 10 opens search with only the notification flag. Codes 11 and 12 also pass the
        // keyword as the query and ask to jump straight to results. Any other code behaves like
        // 10.
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("is_from_alive_notification", true);
        switch (requestCode) {
            case 10:
                break;// pendingIntent_LinearLayout
            case 11:
                intent.putExtra("query", keyWord);
                intent.putExtra("search_word_type", 1001);
                intent.putExtra("goto_search_result", true);
                break;// pendingIntent_Tv_Left
            case 12:
                intent.putExtra("query", keyWord);
                intent.putExtra("search_word_type", 1001);
                intent.putExtra("goto_search_result", true);
                break;// pendingIntent_Tv_Right
            default:
                break;
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so new
        // keywords reach the activity on later shows.
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 创建推送设置界面跳转intent.
     */
    private PendingIntent buildSettingsIntent(Context context) {
        Intent schemaIntent = new Intent(context, SettingPushAndSoundActivity.class);
        schemaIntent.putExtra("is_from_alive_notification", true);

        // Request code 13 keeps this PendingIntent apart from the three search intents, which use
        // codes 10 to 12.
        PendingIntent pendingIntent_Schema =
                PendingIntent.getActivity(context,
                        13,
                        schemaIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent_Schema;
    }
}
