/*
 * Renders a guide row in the related-recommendation list with a thumbnail, a fixed label and the
 * item title. A click turns the item's link URL into a channel lookup and posts a Message with the
 * matched channel and a Bundle of query data to the Handler. When auto exposure is on, a render
 * also sends an exposure record built from the item's statistic fields.
 */
package com.tortemex.news2.channel.entity.video;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.ChannelManager;
import unnamed.ChannelItemRenderUtil;
import unnamed.BaseChannelItem2;
import unnamed.InfoFlowRecorder;
import unnamed.ImageLoader;
import unnamed.ImageLoadOption;

/**
 * 相关推荐列表中的“观看更多精彩视频”视频流只显示引导
 */
public class RelativeGuideFlowVideoItem extends BaseChannelItem2<ChannelItemBean> {
    /**
     * Message code used as what for the click message.
     */
    private int commend;

    public RelativeGuideFlowVideoItem(ChannelItemBean data, int commend, Handler handler) {
        super(data, handler);
        this.commend = commend;
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, String channelId) {
        // Reuses the holder stored in the view tag; a fresh view gets one built and attached.
        RelativeGuideFlowItemHolder holder = (RelativeGuideFlowItemHolder) convertView.getTag();
        if (holder == null) {
            holder = new RelativeGuideFlowItemHolder();
            holder.initViews(convertView);
            convertView.setTag(holder);
        }
        renderOnItemClick(convertView);
        holder.mVideoThumbnail.setVisibility(View.VISIBLE);
        ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.mVideoThumbnail);
        // A load starts only for a non-empty thumbnail URL.
        if (!TextUtils.isEmpty(getData().getThumbnail())) {
            String url = getData().getThumbnail();
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.load(new ImageLoadOption.Builder(context, url).setImageView(holder.mVideoThumbnail).build());
            }
        }
        // This fixed label replaces any per-item channel text on every guide row.
        holder.mVideoChannel.setText("观看更多精彩视频");
        holder.mVideoTitle.setText(getData().getTitle());
        if (this.isAutoExposure()) {
            sendExposureManually(position, channelId);
        }
        ChannelItemRenderUtil.renderBottomDivider(holder.bottom_divider_line, getData());
    }

    @Override
    public void sendExposureManually(int position, String channelId) {
        super.sendExposureManually(position, channelId);
        // An id of "42" gives doc id "video_42"; an empty id or "video" is kept as is.
        String docId = "", itemId = getData().getId();
        if (!TextUtils.isEmpty(itemId) && !"video".equals(itemId)) {
            docId = "video_" + itemId;
        } else {
            docId = getData().getId();
        }
        String spType = StatisticUtil.toVideoId(channelId);
        ChannelItemBean itemBean = getData();
        // Position label is the t5 tag's string form or the item's statistic tag; tag "X" at
        // position 2 gives "X_2".
        String positionPreSent = StatisticUtil.TagId.t5.toString();
        if (!TextUtils.isEmpty(itemBean.getStatisticTag())) {
            positionPreSent = itemBean.getStatisticTag();
        }
        String exposurePosition = positionPreSent + "_" + position;
        String editorType = itemBean.getReftype();
        String recomToken = itemBean.getRecomToken();
        String simId = itemBean.getSimId();
        // Reads the link's type directly, so the item needs a non-null link whenever an exposure
        // is sent.
        String pageType = InfoFlowRecorder.getPageType(itemBean.getLink().getType());
        NormalExposure.newNormalExposure().addDocID(docId).addPosition(exposurePosition)
                .addChannelStatistic(spType).addEditorType(editorType).addRecomToken(recomToken).addSimid(simId)
                .addBsId(itemBean.getBs())
                .addPagetype(pageType)
                .start();
    }

    public void renderOnItemClick(View convertView) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Bundle bundle = new Bundle();
                ChannelItemBean bean = getData();
                Extension clickLink = bean.getLink();
                Channel channel = null;
                String api = null;
                if (clickLink != null) {
                    Uri uri = Uri.parse(clickLink.getUrl());
                    String host = uri.getAuthority();
                    String path = uri.getPath();
                    String id = uri.getQueryParameter("id");
                    api = "http://" + host + path + "?id=" + id;
                    String httpsApi = "https://" + host + path + "?id=" + id;
                    // The https form is looked up first; if it matches, api switches to it,
                    // otherwise the http form is looked up and api keeps the http value.
                    channel = new ChannelManager().getChannelByApi(httpsApi);
                    if (channel == null) {
                        channel = new ChannelManager().getChannelByApi(api);
                    } else {
                        api = httpsApi;
                    }
                    // The type is added only when the item has a link.
                    bundle.putString("type", clickLink.getType());
                }
                if (channel != null) {
                    // A matched channel is marked with the default type and guide origin before it
                    // is posted.
                    channel.setType("default");
                    channel.setFrom("guide");
                    bundle.putString("query", channel.getName());
                } else {
                    // With no matching channel, the query falls back to this fixed text.
                    bundle.putString("query", "视频");
                }
                // api stays null when the item has no link.
                bundle.putString("api", api);
                bundle.putString("videoid", bean.getId());
                if (getHandler() != null) {
                    Message message = getHandler().obtainMessage();
                    message.what = commend;
                    // obj holds the matched channel, or null when no lookup matched.
                    message.obj = channel;
                    message.setData(bundle);
                    getHandler().sendMessage(message);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemViewType() {
        return 86;
    }

    @Override
    public int getResource() {
        return R.layout.channel_list_new_video_guide_flow;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
