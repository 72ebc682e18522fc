/*
 * Static helpers for app widgets. They wire RemoteViews clicks to a service through
 * PendingIntents, load the channel list through the bean loader, and drop channel items without a
 * title.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;

import java.util.Iterator;
import java.util.List;

/**
 * 小部件相关的工具方法
 */
public class WidgetHelper {
    /**
     * 为RemoteViews中的View添加对应的Intent，便于处理点击
     * @param rv RemoteViews视图
     * @param resId View的资源ID
     * @param intent 不同View的动作
     * @param clss 对应处理View事件的服务类
     */
    public static void setClickIntents(Context context, RemoteViews rv, int[] resId, String[] intent,
                                          Class<?> clss) {
        ComponentName me = new ComponentName(context, clss);
        // resId[i] receives the intent for action intent[i], so resId must be at least as long as
        // intent. Every PendingIntent uses request code 0, yet they stay distinct because their
        // actions differ; FLAG_UPDATE_CURRENT refreshes an existing one's extras.
        for (int i = 0; i < intent.length; i++) {
            Intent updateWidgetIntent = new Intent(intent[i]);
            updateWidgetIntent.setComponent(me);
            PendingIntent pendingIntent = PendingIntent.getService(
                    context, 0, updateWidgetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(resId[i], pendingIntent);
        }
    }

    /**
     * 设置RemoteViews中上下条导航按钮Intent
     * @param rv RemoteViews视图
     * @param intent 上一条、下一条、刷新 对应的动作
     * @param clss 对应处理View事件的服务类
     */
    public static void setNavigationClicks(Context context, RemoteViews rv, String[] intent, Class<?> clss) {
        ComponentName me = new ComponentName(context, clss);
        // Expects at least three actions in the order previous, next, refresh, bound to the pre,
        // next and refresh buttons.
        Intent preIntent = new Intent(intent[0]);
        preIntent.setComponent(me);
        rv.setOnClickPendingIntent(R.id.pre_btn,
                android.app.PendingIntent.getService(context, 0, preIntent, 0));

        Intent nextIntent = new Intent(intent[1]);
        nextIntent.setComponent(me);
        rv.setOnClickPendingIntent(R.id.next_btn,
                android.app.PendingIntent.getService(context, 0, nextIntent, 0));

        Intent refreshIntent = new Intent(intent[2]);
        refreshIntent.setComponent(me);
        rv.setOnClickPendingIntent(R.id.widget_refresh_btn,
                android.app.PendingIntent.getService(context, 0, refreshIntent, 0));
    }

    /**
     * 加载频道列表接口
     * @param loadListener 加载回调
     * @param url 频道列表接口地址
     */
    public static void loadChannelList(Context context, LoadListener<ChannelListUnits> loadListener,
                                       String url) {
        // Adds common parameters to the given URL before loading; the parsed result goes to the
        // caller's listener.
        url = UrlUtil.buildUrl(context, url);
        IfengNewsApp.getBeanLoader().startLoading(new BeanRequest(url, loadListener,
                        ChannelListUnits.class, ApiUrls.channelListParser(),
                        false, 257, false));
    }

    /**
     * 移除标题为空的频道项
     * @param features 频道列表内容
     */
    public static void removeEmptyTitles(List<ChannelItemBean> features) {
        // Removes through the iterator so deleting while looping does not throw
        // ConcurrentModificationException; the list is changed in place.
        for (Iterator<ChannelItemBean> iterator = features.iterator();
             iterator.hasNext();) {
            if (TextUtils.isEmpty(iterator.next().getTitle())) {
                iterator.remove();
            }
        }
    }
}
