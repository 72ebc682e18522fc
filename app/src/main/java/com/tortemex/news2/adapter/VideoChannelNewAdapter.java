/*
 * Renders a mixed list in which each item's adapter type selects a BaseChannelRenderHandler, which
 * supplies both the row layout and its binding. Each time a row is bound, an exposure statistic is
 * started. Items that StatisticUtil.isAdvert reports as ads record their ad id and pid. Other
 * items record their static id, row position and recommendation fields. Both kinds are tagged with
 * the channel's statistic, so the channel must not be null.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.AdExposure;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.VideoListItem;
import com.tortemex.news2.channel.handler.BaseChannelRenderHandler;
import com.tortemex.news2.util.StatisticUtil;
import com.jaltavia.form.BasePageAdapter;

public class VideoChannelNewAdapter extends BasePageAdapter<VideoListItem> {
    private Channel channel;
    public VideoChannelNewAdapter(Context ctx, Channel channel) {
        super(ctx);
        this.channel = channel;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getAdapterType();
    }

    @Override
    public int getViewTypeCount() {
        // The list view accepts view types only from 0 to count-1, so every getAdapterType value
        // must be below 31.
        return 31;
    }

    @Override
    protected int getResource(int position) {
        int type = getItem(position).getAdapterType();
        // The same type-to-handler lookup is repeated in renderConvertView, so the layout and the
        // binding always come from one handler.
        BaseChannelRenderHandler handler = BaseChannelRenderHandler.getHandler(type);
        return handler.getLayoutResource();
    }

    @Override
    protected void renderConvertView(int position, View view) {
        int type = getItem(position).getAdapterType();
        BaseChannelRenderHandler handler = BaseChannelRenderHandler.getHandler(type);
        handler.bindView(ctx, view, position, getItem(position), channel);
        // Exposure fires on every bind, including when a recycled row scrolls back into view, so
        // one item can be reported several times.
        if (StatisticUtil.isAdvert(getItem(position).getType())) {
            AdExposure.newAdExposure().addDocID(getItem(position).getAdId()).addPosition(getItem(position).getPid())
                    .addChannelStatistic(channel.getStatistic()).start();
        } else {
            NormalExposure.newNormalExposure().addDocID(getItem(position).getStaticId()).addPosition(position + "")
                    .addChannelStatistic(channel.getStatistic()).addEditorType(getItem(position).getReftype()).addRecomToken(getItem(position).getRecomToken()).addSimid(getItem(position).getSimid()).addBsId(getItem(position).getBs()).start();
        }

    }

}
