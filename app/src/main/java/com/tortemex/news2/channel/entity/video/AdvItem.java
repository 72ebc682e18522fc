/*
 * Renders an ad row in a channel list by handing view binding to a render handler picked from the
 * item's adapter type, and records an exposure when auto exposure is on. renderConvertView creates
 * the handler and a Channel that carries only the channel id. sendExposureManually reuses both
 * fields afterwards, so a render must run before it. The exposure record takes one of two shapes,
 * depending on whether the item's link has a deep-link URL with the checked prefix.
 */
package com.tortemex.news2.channel.entity.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

import unnamed.ChannelRenderHandler;
import unnamed.BaseChannelItem2;
import unnamed.InfoFlowRecorder;
import unnamed.IfengLogger;

public class AdvItem extends BaseChannelItem2<ChannelItemBean> {
    private static final String TAG = "AdvItem";
    private Context mContext;
	private Channel channel;
    private ChannelRenderHandler handler;

    public AdvItem(ChannelItemBean data, Context context) {
        super(data);
        // Runs once per item at construction, before any render or exposure reads the item's link.
        this.data.copyAdsLink();
        this.mContext = context;
    }

    @Override
    public int getResource() {
        // Builds a handler for the same adapter type that getItemViewType returns, so the layout
        // and the view type always agree for the same data.
        return ChannelRenderHandler.createHandler(getData().getAdapterType()).getViewType();
    }

    @Override
    public int getItemViewType() {
        return  getData().getAdapterType();
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, String channelId) {
		// Kept in fields because sendExposureManually passes this same handler and channel to
		// reset after recording.
		handler = ChannelRenderHandler.createHandler(getData().getAdapterType());
		channel = new Channel();
		channel.setId(channelId);
        // Set before bindView, so the handler's enabled state matches the auto-exposure flag while
        // it binds.
        handler.setEnabled(isAutoExposure());
        handler.bindView(mContext, convertView, position, getData(), channel);
        if (this.isAutoExposure()) {
            sendExposureManually(position, channelId);
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void sendExposureManually(int position, String channelId) {
        IfengLogger.logDebug(TAG, "sendExposureManually "+getData());
        super.sendExposureManually(position, channelId);
        performRecord(position, channelId);
        // Runs after the exposure record, so the record reads the item before the handler resets
        // it.
        handler.reset(getData(), channel);
    }

    private void performRecord(int position, String channelId) {
        ChannelItemBean itemBean = getData();
        // Becomes true only when the bean, its link and the link's deep-link URL are all non-null
        // and the URL starts with the checked prefix.
        boolean record = false;
        // 采集youku广告位信息另做处理
        if (itemBean != null && getData().getLink() != null) {
            if (itemBean.getLink().getDplUrl() != null) {
                if (itemBean.getLink().getDplUrl().startsWith("youku")) {
                    record = true;
                }
            }
        }
        if(record){
            String docId = "", itemId = "";
            itemId = itemBean.getId();
            // An id of "123" gives doc id "video_123"; an empty id or the literal "video" is used
            // unchanged.
            if(!TextUtils.isEmpty(itemId) && !"video".equals(itemId)){
                docId = "video_" + itemId;
            }else{
                docId = getData().getId();
            }
            String spType = StatisticUtil.toVideoId(channelId);
            // The position label is the t5 tag's string form unless the item has a statistic tag;
            // a tag "X" at position 4 gives "X_4".
            String positionPreSent = StatisticUtil.TagId.t5.toString();
			if (!TextUtils.isEmpty(itemBean.getStatisticTag())) {
                positionPreSent = itemBean.getStatisticTag();
			}
            String exposurePosition = positionPreSent + "_" + position;
            String editorType = itemBean.getReftype();
            String recomToken = itemBean.getRecomToken();
            String simId = itemBean.getSimId();
			String showType = InfoFlowRecorder.getPicMode(itemBean);
            String pageType = InfoFlowRecorder.getPageType(itemBean.getLink().getType());
            NormalExposure.newNormalExposure().addDocID(docId).addPosition(exposurePosition)
                    .addChannelStatistic(spType).addEditorType(editorType).addRecomToken(recomToken).addSimid(simId)
					.addShowtype(showType)
                    .addBsId(itemBean.getBs())
					.addShowtype(InfoFlowRecorder.getPicMode(itemBean))
					.addPagetype(pageType)
                    .start();
        }else {
            // The other path uses the static id as doc id, the bare position number, the raw
            // channel id instead of the converted video id, and no show type.
            NormalExposure.newNormalExposure().addDocID(itemBean.getStaticId()).addPosition(position + "").addChannelStatistic(channelId).addEditorType(itemBean.getReftype()).addRecomToken(itemBean.getRecomToken()).addSimid(itemBean.getSimId()).addBsId(itemBean.getBs())
                    .addPagetype(InfoFlowRecorder.getPageType(itemBean.getLink().getType()))
                    .start();
        }
    }



}
