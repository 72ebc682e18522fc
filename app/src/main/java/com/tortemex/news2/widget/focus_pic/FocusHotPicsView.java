/*
 * Shows a focus hot-picture card in a channel feed and handles its statistics and navigation.
 * setData stores the channel and list unit, then hands a copy of the items to the inner
 * Hotspot2ItemView with this view as callback. That view calls back into onItemExposure,
 * onItemClick and onSlideMore. Exposures take one of three paths: web-engine ads, other ads and
 * normal items. Clicks fill the link's PageStatisticBean and a Bundle before routing.
 * Drag-to-load-more is turned on only when the list unit's aggregate link has a non-empty URL, and
 * onSlideMore opens that link.
 */
package com.tortemex.news2.widget.focus_pic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.AdExposure;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.Hotspot2ItemView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.ChannelItemRenderUtil;
import unnamed.AdDownloadHelper;
import unnamed.AdExposureTracker;
import unnamed.InfoFlowRecorder;
import unnamed.ActivityRouter;
import unnamed.WebAdManager;
import unnamed.CateIdEncoder;
import unnamed.ChannelCardCallback;
import unnamed.ChannelCardSource;

/**
 * ================================================
 * 焦点热图
 * <p>
 * ================================================
 */
@NBSInstrumented
public class FocusHotPicsView extends RelativeLayout implements ChannelCardCallback, ChannelCardSource {

    /**
     * Inner item view that renders the items and fires the callbacks; setData null-checks it
     * before use.
     */
    private Hotspot2ItemView hotspotView;
    private View wrapperView;
    /**
     * Starts as an empty Channel, but setData replaces it with fieldChannel, which may be null, so
     * every later read checks for null.
     */
    private Channel channel = new Channel();
    /**
     * Set only by setData; until then hasAggregateLink and openAggregateLink return early because
     * it is null.
     */
    private ChannelListUnit channelListUnit;

    public FocusHotPicsView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's children here, so the findViewById
        // calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_focus_hot, this);

        wrapperView = findViewById(R.id.focus_hot_wrapper);
        hotspotView = (Hotspot2ItemView) findViewById(R.id.focus_hot_recyclerview);
    }


    /**
     * 上报曝光
     */
    private void reportExposure(int pos, int halfPos, ChannelItemBean abstractItemBean, ChannelItemBean itemData) {
        if (itemData == null) {
            return;
        }
        // An item counts as an ad if its ad flag is set or its type equals the ADVERT
        // abbreviation; onItemClick uses the same test.
        boolean isAdvert = itemData.isAd() || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(itemData.getType());

        // Fallback show type, used when no enclosing item bean is given.
        String showTypeStr = "focushot";
        if (isAdvert) {
            // 上报广告曝光
            if (itemData.isWebviewAdEngine()) {
                // A web-engine ad is reported only once per item bean: the flag is set before
                // reporting, so later exposures of the same bean return here.
                if (itemData.isWebAdDataLoaded()) {
                    return;
                }
                itemData.setWebAdDataLoaded(true);
                // 放入广告缓存
                WebAdManager.getInstance().addAdvertObject(itemData.getWebAdData(true));
                String docId = itemData.getAdId();
                String pid = itemData.getPid();
                // If the record util allows this ad id, the id is taken out of its channel id
                // collection before the exposure is built.
                if (IfengNewsApp.getInstance().getRecordUtil().isChannelAllowed(docId)) {
                    IfengNewsApp.getInstance().getRecordUtil().getChannelIds().remove(docId);
                }
                String showType = abstractItemBean != null ? abstractItemBean.getType() : showTypeStr;
                AdExposure.newAdExposure().addDocID(docId).addPosition(pid).addChannelStatistic(channel != null ? channel.getId() : "").addShowType(showType).start();
            } else {
                // Other ads go through AdExposureTracker with their pv URLs; this branch keeps no
                // loaded flag, so each call reports again.
                AdExposureTracker.reportAdExposure(itemData.getAdId(), itemData.getPid(), itemData.getPvurls(),
                        channel, abstractItemBean != null ? abstractItemBean.getType() : showTypeStr);
            }
        } else {
            // 普通曝光
            if (channel != null) {
                // Normal exposures are sent only when a channel is known; the position joins both
                // indexes, so pos 2 and halfPos 5 give "2_5".
                NormalExposure.newNormalExposure()
                        .addDocID(itemData.getStaticId())
                        .addPosition(pos + "_" + halfPos)
                        .addChannelStatistic(channel.getId())
                        .addEditorType(itemData.getReftype())
                        .addRecomToken(itemData.getRecomToken())
                        .addSimid(itemData.getSimId())
                        .addBsId(itemData.getBs())
                        .addPagetype(InfoFlowRecorder.getPageType(itemData.getLink().getType()))
                        .addShowtype(abstractItemBean != null ? abstractItemBean.getType() : showTypeStr)
                        .needPosition(true)
                        .setForbidSendRNum(itemData.isForbidSendRNum())
                        .start();
            }
        }

    }

    @Override
    public void setWrapperVisible(boolean visible) {
        // GONE, not INVISIBLE, so a hidden wrapper also takes no layout space.
        if (visible) {
            wrapperView.setVisibility(VISIBLE);
        } else {
            wrapperView.setVisibility(GONE);
        }
    }

    /**
     * 是否可见
     */
    @Override
    public boolean isWrapperVisible() {
        return wrapperView.getVisibility() == VISIBLE;
    }

    /**
     * Show and hide events need no work in this card.
     */
    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    /**
     * 注入数据
     */
    @Override
    synchronized public void setData(Object object, Channel fieldChannel, boolean uiAlive) {
        if (object == null) {
            return;
        }

        this.channel = fieldChannel;
        channelListUnit = (ChannelListUnit) object;
        // Copies the item list so the inner view does not share the unit's own list.
        ArrayList<ChannelItemBean> items = new ArrayList<>(channelListUnit.getItem());

        if (hotspotView != null) {
            // channel and channelListUnit must already be assigned, because hasAggregateLink reads
            // both.
            boolean hasAggregateLink = hasAggregateLink();
            hotspotView.setDragToLoadMoreEnabled(hasAggregateLink);
            hotspotView.setData(items, 0, this,channelListUnit);
        }

    }

    /**
     * 曝光回调
     */
    @Override
    public void onItemExposure(int pos, int totalPos, Channel fieldChannel, @Nullable ChannelItemBean abstractChannelItemBean, ChannelItemBean itemData) {
        // totalPos goes in as the halfPos of the position string. fieldChannel is ignored and the
        // stored channel is used instead.
        if (itemData != null) {
            reportExposure(pos, totalPos, abstractChannelItemBean, itemData);
        }
    }

    @Override
    public void onItemClick(Context context, int pos, int halfPos, Channel fieldChannel, @Nullable ChannelItemBean abstractChannelItemBean, ChannelItemBean itemData) {
        if (itemData == null) {
            return;
        }

        // The statistics bean belongs to the link and is changed in place, so the values set below
        // travel with the link into ActivityRouter.
        PageStatisticBean pageStatisticBean = itemData.getLink().getPageStatisticBean();
        Bundle bundle = new Bundle();
        pageStatisticBean.setReftype(ChannelItemRenderUtil.mapReferType(itemData.getReftype()));
        pageStatisticBean.setRecomToken(itemData.getRecomToken());
        // Same "pos_halfPos" format as the normal exposure position.
        pageStatisticBean.setRnum(pos + "_" + halfPos);
        pageStatisticBean.setPayload(itemData.getPayload());
        bundle.putBoolean("extra.com.ifeng.extra_url_isad", itemData.isAd());

        //统计
        boolean isAdvert = itemData.isAd() || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(itemData.getType());
        // For ads, old-engine clicks report their detail first. If AdDownloadHelper handles the
        // link as a download, no page is opened.
        if (isAdvert) {      //如果是广告，做广告的统计
            if (!itemData.isWebviewAdEngine()) {
                // 老广告引擎上报
                ChannelItemRenderUtil.reportAdExposureDetail(itemData.getAsync_click(), itemData.getLink(), itemData.getAdId(),
                        itemData.getPid(), abstractChannelItemBean != null ? abstractChannelItemBean.getType() : "focushot", channel != null ? channel.getId() : "");
            }
            //处理广告下载
            if (new AdDownloadHelper().handleDownload(getContext(), itemData.getLink())) {
                return;
            }
        }

        // For type "wemedia" a non-empty jump title wins; for example, an empty jump title falls
        // back to the normal title.
        String title = "wemedia".equals(itemData.getType())
                && !TextUtils.isEmpty(itemData.getJumptitle()) ? itemData.getJumptitle() : itemData.getTitle();
        bundle.putString("title", title);
        // Only web-engine ads pass their ad data on, as a JSON string under "web_ad_data".
        if (itemData.isAd() && itemData.isWebviewAdEngine()) {
            JSONObject webAdData = itemData.getWebAdData(false);
            bundle.putString("web_ad_data", !(webAdData instanceof JSONObject) ? webAdData.toString() : NBSJSONObjectInstrumentation.toString(webAdData));
        }
        bundle.putString("extra.com.ifeng.news2.thumbnail", itemData.getThumbnail());
        // The ref prefers the current channel id and falls back to the item's own page ref when
        // the channel or its id is missing.
        if (channel != null && !TextUtils.isEmpty(channel.getId())) {
            pageStatisticBean.setRef(channel.getId());
        } else {
            pageStatisticBean.setRef(itemData.getPageRef());
        }

        //埋点的src：点击的cateid和videocolumnid的映射值
        Extension link = itemData.getLink();
        // The src comes from the video column id for "phvideo" and "videoPage" links, and from the
        // subscription cate id otherwise. Non-empty ids are encoded; empty or null ids are set as
        // they are.
        if(link != null){
            String type = link.getType();
            if ("phvideo".equals(type) || "videoPage".equals(type)) {
                PhVideoUnit phVideoUnit = itemData.getPhvideo();
                if(phVideoUnit != null){
                    String subCateid = phVideoUnit.getColumnid();
                    String mCateId = !TextUtils.isEmpty(subCateid) ? CateIdEncoder.encodeCateId(subCateid) : subCateid;
                    pageStatisticBean.setSrc(mCateId);
                }
            } else {
                SubscribeBean subscribeBean = itemData.getSubscribe();
                if(subscribeBean != null){
                    String subCateid = subscribeBean.getCateid();
                    String mCateId = !TextUtils.isEmpty(subCateid) ? CateIdEncoder.encodeCateId(subCateid) : subCateid;
                    pageStatisticBean.setSrc(mCateId);
                }
            }
        }

        // Opens the target page with the channel and the bundle built above.
        ActivityRouter.openExtensionWithChannelBundle(getContext(), itemData.getLink(), 1, channel, bundle);

    }

    /**
     * This card has no city switch, so the listener is not kept.
     */
    @Override
    public void setChangeCityListener(OnClickListener onClickListener) {

    }

    @Override
    public void onSlideMore(Context context, Channel fieldChannel, @Nullable ChannelItemBean abstractChannelItemBean) {
        // Records a left-slip action with the channel id, or "" without a channel, and the current
        // page type, then opens the aggregate link tagged t64.
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.leftslip).addId(channel != null ? channel.getId() : "")
                .addPty(StatisticUtil.getCurrentPageType())
                .builder().runStatistics();
        openAggregateLink(StatisticUtil.TagId.t64.toString(), abstractChannelItemBean);
    }

    /**
     * Runs the same null checks as hasAggregateLink but does not test for an empty URL. It stamps
     * ref, tag and show type onto the link's statistics bean and passes the URL in the bundle.
     */
    private void openAggregateLink(String tag, ChannelItemBean abstractChannelItemBean) {
        if (channel == null
                || channelListUnit == null) {
            return;
        }
        ChannelListUnit.AggregateConfig aggregateConfig = channelListUnit.getChConfig();
        if (aggregateConfig == null) {
            return;
        }

        Extension extension = aggregateConfig.link;
        if (extension == null) {
            return;
        }
        String url = extension.getUrl();
        PageStatisticBean bean = extension.getPageStatisticBean();
        bean.setRef(channel.getId());
        bean.setTag(tag);
        bean.setShowtype(abstractChannelItemBean != null ? abstractChannelItemBean.getType() : "focushot");
        Bundle bundle = new Bundle();
        bundle.putString("extra.com.ifeng.news2.url", url);
        ActivityRouter.openExtensionWithBundle(getContext(), extension, bundle);
    }

    /**
     * Returns true only when the channel, list unit, aggregate config and link are all present and
     * the link URL is non-empty; any missing step gives false.
     */
    private boolean hasAggregateLink() {
        if (channel == null
                || channelListUnit == null) {
            return false;
        }
        ChannelListUnit.AggregateConfig aggregateConfig = channelListUnit.getChConfig();
        if (aggregateConfig == null) {
            return false;
        }

        Extension extension = aggregateConfig.link;
        if (extension == null) {
            return false;
        }
        String url = extension.getUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return true;
    }

}
