/*
 * Adapter for a channel's item list. Each row's adapter type selects a render handler, which
 * supplies the row's layout and binds it using the delete, video-start and widget-action callbacks
 * set on the adapter. After binding, an advert row reports an ad exposure and any other row
 * reports a normal exposure. When channel is null, the id given to setId serves as the channel
 * statistic. Handlers are created per bind, so a callback set later applies only to rows bound
 * after that.
 */
package com.tortemex.news2.channel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.module_list.ListItemDataWrapper;
import com.tortemex.news2.bean.statistics.AdExposure;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.handler.BaseChannelRenderHandler;
import com.tortemex.news2.channel.handler.IFHCVideoPlayerDirectRenderHander;
import com.tortemex.news2.util.ChannelUtils;
import com.tortemex.news2.util.DelCallback;
import com.tortemex.news2.util.StatisticUtil;
import com.jaltavia.form.BasePageAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChannelNewAdapter extends BasePageAdapter<ChannelItemBean> {
    private Channel channel;
    /**
     * Fallback channel statistic. perfromRecord overwrites it with the channel's statistic when it
     * is empty and a channel exists.
     */
    private String id;

    /**
     * A channel-show record is sent for the new id at once, not only when performShowChannel is
     * called.
     */
    public void setId(String id) {
        this.id = id;
        IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(id);
    }

    public ChannelNewAdapter(Context ctx, Channel c) {
        super(ctx);
        channel = c;
    }

    /**
     * Empties the list; the page then hands in the items it fills.
     */
    public void reset() {
        items = new ArrayList<ChannelItemBean>();
        notifyDataSetChanged();
    }

    /**
     * Prefers the channel's statistic. With no channel it sends id, which stays null if setId was
     * never called.
     */
    public void performShowChannel() {
        String channelStatistic = id;
        if (channel != null) {
            channelStatistic = channel.getStatistic();
        }
        IfengNewsApp.getInstance().getRecordUtil()
                .sendChannelShow((channelStatistic));

    }

    /**
     * The page that shows the list: its rows are drawn, and their links opened, with the page's
     * activity.
     */
    public void setFragment(Fragment fragment) {
        if (fragment != null && fragment.getActivity() != null) {
            // A null fragment, or one not attached to an activity, leaves ctx as the constructor's
            // context.
            ctx = fragment.getActivity();
        }
    }

    /**
     * The row's item at position of the items as given, as the list's base item type (a subclass
     * that shifts positions in getItem reads its items through this).
     */
    public ListItemDataWrapper getListItem(int position) {
        return items.get(position);
    }

    private DelCallback mDelCallBack;

    public void setDelCallBack(DelCallback delCallBack) {
        mDelCallBack = delCallBack;
    }

    private IFHCVideoPlayerDirectRenderHander.VideoStartListener mVideoStartListener;

    public void setVideoStartListener(IFHCVideoPlayerDirectRenderHander.VideoStartListener videoStartListener) {
        mVideoStartListener = videoStartListener;
    }

    private BaseChannelRenderHandler.ItemWidgetActionCallback itemWidgetActionCallback;

    public void setItemWidgetActionCallback(BaseChannelRenderHandler.ItemWidgetActionCallback itemWidgetActionCallback) {
        this.itemWidgetActionCallback = itemWidgetActionCallback;
    }

    @Override
    public int getItemViewType(int position) {
        ChannelItemBean item = getItem(position);
        // A text_live item is forced to show type "2" in the live channel. Elsewhere a "2" is
        // lowered to "1" and other values are kept. The item itself is changed before its adapter
        // type is read.
        if ("text_live".equals(item.getType())) {
            if (channel != null && ChannelUtils.ChannelId.live.toString().equals(channel.getId())) {
                item.setShowType("2");
            } else {
                if ("2".equals(item.getShowType())) {
                    item.setShowType("1");
                }
            }
        }
        return item.getAdapterType();
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every view type to lie in 0..count-1, so getAdapterType must return a
        // value from 0 to 31.
        return 32;
    }

    @Override
    protected int getResource(int position) {
        ChannelItemBean item = getItem(position);
        // The cached handler is used only for the layout. Binding uses a fresh handler made in
        // renderConvertView.
        BaseChannelRenderHandler handler = BaseChannelRenderHandler.getHandler(item.getAdapterType());
        return handler.getLayoutResource();
    }

    @Override
    protected void renderConvertView(int position, View view) {
        ChannelItemBean item = getItem(position);
        // A new handler per bind carries the adapter's current video-start and delete callbacks.
        BaseChannelRenderHandler handler = BaseChannelRenderHandler.createHandler(item.getAdapterType(), mVideoStartListener, mDelCallBack);
        // The handler holds the callback only weakly. The adapter's field keeps it reachable for
        // as long as the adapter holds it.
        handler.setActionCallback(new WeakReference<BaseChannelRenderHandler.ItemWidgetActionCallback>(itemWidgetActionCallback));
        handler.bindView(ctx, view, position, item, channel);
        perfromRecord(position);
    }

    private void perfromRecord(int position) {
        ChannelItemBean item = getItem(position);
        // 原生广告上报
        String adId = null, adPid = null;
        // For adverts the reported position is the ad's pid, not the list position. The channel
        // statistic falls back to id when channel is null.
        if (StatisticUtil.isAdvert(item.getType())) {
            adId = item.getAdId();
            adPid = item.getPid();
            AdExposure.newAdExposure()
                    .addDocID(adId).addPosition(adPid).addChannelStatistic(channel != null ? channel.getStatistic() : id)
                    .start();
        } else {
            // 频道流上报
            String cateid = "";
            // This assignment persists, so later rows reuse the channel statistic without reading
            // it again.
            if (TextUtils.isEmpty(id) && channel != null) {
                id = channel.getStatistic();
            }
            if (item.getSubscribe() != null && !TextUtils.isEmpty(item.getSubscribe().getType())) {
                String subType = item.getSubscribe().getType();
                // Only weMedia or source subscriptions with a non-empty cateid fill the source
                // field. A subscription of any other type sends "".
                if (TextUtils.equals("weMedia", subType) || TextUtils.equals("source", subType)) {
                    if (!TextUtils.isEmpty(item.getSubscribe().getCateid())) {
                        cateid = item.getSubscribe().getCateid();
                    }
                }
            }
            NormalExposure.newNormalExposure().addDocID(item.getStaticId()).addPosition(position + "")
                    .addChannelStatistic(id).addEditorType(item.getReftype()).addRecomToken(item.getRecomToken())
                    .addSimid(item.getSimId()).addBsId(item.getBs()).addSrc(cateid).start();
        }
    }
}
