/*
 * Renders a hot-spot card made of a titled header, a horizontal list of related child items, an
 * optional check-more footer and a bottom divider. bindHotSpot2Item gives the item's relation list
 * to the holder's hotspot2Item view together with a ChannelCardSource, and that source's three
 * callbacks do the work. On exposure it toggles the icon-title wrapper and reports an ad or a
 * normal exposure. On a click it opens the child and records the child's index on the parent bean.
 * On a slide past the end it opens the parent's link and reports a left slip. The footer button
 * reuses the same open-more path but sends a different action report.
 */
package unnamed;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.AdExposure;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.HotSpot2ChannelViewHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class HotSpot2ChannelAdapter extends ChannelRenderHandler {
    @Override
    public int getViewType() {
        return R.layout.channel_item_hotspot2;
    }

    @Override
    public void renderItem(Context context, View parent, BaseChannelViewHolder holder, int pos, Object obj, Channel channel) {
        bindHotSpot2Item(context, parent, (HotSpot2ChannelViewHolder) holder, pos, obj, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View v) {
        return findHeaderLayout(v);
    }

    public HotSpot2ChannelViewHolder findHeaderLayout(View v) {
        return new HotSpot2ChannelViewHolder(v);
    }

    public void bindHotSpot2Item(Context context, View parent, HotSpot2ChannelViewHolder holder, int position, Object object, Channel channel) {
        // A null input or a non-ChannelItemBean object returns early, leaving the holder as it
        // was.
        if (context == null || holder == null || object == null) {
            return;
        }
        if (!(object instanceof ChannelItemBean)) {
            return;
        }
        final ChannelItemBean item = (ChannelItemBean) object;
        holder.hotspot2Item.setChannel(channel);
        List<ChannelItemBean> list = item.getRelation();
        // An empty relation list skips only the child list; the title, footer, placeholder and
        // divider below are still bound.
        if (!list.isEmpty()) {
            holder.hotspot2Item.setHotData(list, position, item, new ChannelCardSource() {
                @Override
                public void onItemExposure(int parentPosition, int position, Channel channel,
                              @Nullable ChannelItemBean parent, ChannelItemBean target) {
                    // Every child exposure resets the wrapper's visibility: an ad child hides it
                    // and any other child shows it. As a result, the most recently exposed child
                    // decides its state.
                    updateAdVisibility(target, holder.iconTitleWrapper);
                    reportExposure(parentPosition, position, channel, parent, target);
                }

                @Override
                public void onItemClick(Context context, int parentPosition, int position, Channel channel,
                              @Nullable ChannelItemBean parent, ChannelItemBean target) {
                    // After the open is requested, the tapped index is stored on the parent bean
                    // captured from this bind.
                    openHotSpotItem(context, parentPosition, position, channel, parent, target);
                    // 记录点击的子item位置
                    item.setHotClickPosition(position);
                }

                @Override
                public void onSlideMore(Context context, Channel channel, @Nullable ChannelItemBean bean) {
                    openMoreLink(context, channel, bean);
                    // 左滑更多上报
                    reportLeftSlip(channel);
                }
            });
        }
        //设置标题
        bindTitle(holder, item, context);
        //需要展示更多按钮
        if (item.getStyle() != null && TextUtils.equals(item.getStyle().getShowMore(), "1")) {
            // The footer appears only when the style's showMore is exactly "1". Its text is the
            // link's redirect description when that is non-empty, and the built-in check-more
            // string otherwise.
            holder.bottomCheckMoreLayout.setVisibility(View.VISIBLE);
            if (item.getLink() != null && !TextUtils.isEmpty(item.getLink().getRedirectDesp())) {
                holder.checkMoreText.setText(item.getLink().getRedirectDesp());
            } else {
                holder.checkMoreText.setText(context.getText(R.string.btn_hotspot2_checkmore));
            }
            // The lambda captures this bind's item and channel; the next bind replaces the
            // listener with one for the current item.
            holder.bottomCheckMoreLayout.setOnClickListener(v -> onMoreClicked(context, channel, item, v));
        } else {
            holder.bottomCheckMoreLayout.setVisibility(View.GONE);
        }
        // Adapter type 64 hides the spread placeholder, and every other type shows it.
        if (64 == item.getAdapterType()) {
            holder.spreadPlaceholder.setVisibility(View.GONE);
        } else {
            holder.spreadPlaceholder.setVisibility(View.VISIBLE);
        }
        ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, item);
    }

    /**
     * 查看更多按钮点击
     */
    private void onMoreClicked(Context context, Channel channel, ChannelItemBean bean, View view) {
        // Shares openMoreLink with the slide-more callback, but reports hotsee_more instead of
        // leftslip.
        openMoreLink(context, channel, bean);
        // 查看更多上报
        reportHotSeeMore(channel);
    }

    /**
     * A null bean or holder binds nothing. The image theme is applied whether or not an icon
     * exists. The icon and the title each hide when their string is empty, and the text style is
     * applied in every case.
     */
    private void bindTitle(HotSpot2ChannelViewHolder holder, ChannelItemBean data, Context context) {
        if (data == null || holder == null) {
            return;
        }
        final String logoUrl = data.getTitleIcon();
        final String logoText = data.getTitle();
        ChannelItemRenderUtil.applyImageTheme(holder.logoImage);
        if (!TextUtils.isEmpty(logoUrl)) {
            Glide.with(context).load(logoUrl).into(holder.logoImage);
            holder.logoImage.setVisibility(View.VISIBLE);
        } else {
            holder.logoImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(logoText)) {
            holder.logoText.setText(logoText);
            holder.logoText.setVisibility(View.VISIBLE);
        } else {
            holder.logoText.setVisibility(View.GONE);
        }
        TextViewUtil.applyTextStyle(holder.logoText);
    }

    private void reportExposure(int parentPosition, int position, Channel channel,
                                ChannelItemBean parent, ChannelItemBean target) {
        if (parent == null || target == null) {
            return;
        }
        // The document id prefers the static id and falls back to getDocumentId when the static id
        // is empty; only the normal exposure branch uses it.
        String docId = target.getStaticId();
        if (TextUtils.isEmpty(docId)) {
            docId = target.getDocumentId();
        }
        // Ads take one of two paths. Web-engine ads are reported once per bean, guarded by the
        // webAdDataLoaded flag; other ads go to AdExposureTracker with their pv urls. Non-ads send
        // a normal exposure.
        if (isAdItem(target)) {
            if (target.isWebviewAdEngine()) {
                if (target.isWebAdDataLoaded()) {
                    return;
                } else {
                    // The flag is set before the ad object is queued, so a later exposure of the
                    // same bean returns above without a second report.
                    target.setWebAdDataLoaded(true);
                    WebAdManager.getInstance().addAdvertObject(target.getWebAdData(true));
                }
                String docID = target.getAdId();
                String pid = target.getPid();
                // The ad id is dropped from the record util's channel id collection when it is
                // present there, before the ad exposure starts.
                if (IfengNewsApp.getInstance().getRecordUtil().isChannelAllowed(docID)) {
                    IfengNewsApp.getInstance().getRecordUtil().getChannelIds().remove(docID);
                }
                AdExposure.newAdExposure()
                        .addDocID(docID)
                        .addPosition(pid)
                        .addChannelStatistic(channel != null ? channel.getId() : "")
                        .addShowType(parent.getViewFromStyle())
                        .start();
            } else {
                AdExposureTracker.reportAdExposure(target.getAdId(), target.getPid(), target.getPvurls(), channel, parent.getViewFromStyle());
            }
        } else {
            // The position is sent as parent_child, so the second child of the card at position 3
            // sends "3_1". The show type comes from the parent card's style.
            NormalExposure.newNormalExposure()
                    .addDocID(docId)
                    .addPosition(parentPosition + "_" + position)
                    .needPosition(true)
                    .addChannelStatistic(channel != null ? channel.getId() : "")
                    .addEditorType(target.getReftype())
                    .addRecomToken(target.getRecomToken())
                    .addSimid(target.getSimId())
                    .addBsId(target.getBs())
                    .addShowtype(parent.getViewFromStyle())
                    .addPayload(target.getPayload())
                    .addPagetype(InfoFlowRecorder.getPageType(target.getLink().getType()))
                    .setForbidSendRNum(target.isForbidSendRNum())
                    .start();
        }
    }

    private void updateAdVisibility(ChannelItemBean target, View view) {
        if (view == null) {
            return;
        }
        if (isAdItem(target)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否是广告
     */
    private boolean isAdItem(ChannelItemBean target) {
        // A null target counts as a non-ad. An item is an ad if its type is "ad", if its isAd flag
        // is set, or if its type equals the ADVERT abbreviation. openHotSpotItem repeats only the
        // last two of these tests.
        if (target == null) {
            return false;
        }
        return "ad".equals(target.getType()) || target.isAd() || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(target.getType());
    }

    /**
     * 热点子item的点击跳转
     */
    private void openHotSpotItem(Context context, int parentPosition, int position, Channel channel, @Nullable ChannelItemBean parent, ChannelItemBean target) {
        if (channel == null || context == null || target == null || parent == null) {
            return;
        }
        // Navigation reuses the child's own link object and fills that link's statistics bean in
        // place.
        Extension extension = target.getLink();
        Bundle extra = new Bundle();
        extra.putString("extra.com.ifeng.news2.url", target.getLink().getUrl());
        //设置统计信息
        PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
        pageStatisticBean.setRef(channel.getId());
        // Same parent_child rnum as the exposure, for example "3_1".
        pageStatisticBean.setRnum(parentPosition + "_" + position);
        pageStatisticBean.setPayload(target.getPayload());
        pageStatisticBean.setRecomToken(target.getRecomToken());
        pageStatisticBean.setSimid(target.getSimId());
        pageStatisticBean.setReftype(target.getReftype());
        pageStatisticBean.setShowtype(InfoFlowRecorder.getPicMode(parent));
        boolean isAdItem = target.isAd() || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(target.getType());
        // For ad clicks, web-engine ads attach their web ad data to the extras as a JSON string.
        // Other ads send a detail report with their async click data before the page opens.
        if (isAdItem) {
            if (target.isWebviewAdEngine()) {
                JSONObject adBean = target.getWebAdData(false);
                extra.putString("web_ad_data", adBean instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(adBean) : adBean.toString());
            } else {
                ChannelItemRenderUtil.reportAdExposureDetail(target.getAsync_click(), null, target.getAdId(), target.getPid(), parent.getViewFromStyle(), channel != null ? channel.getId() : "");
            }
        }
        ActivityRouter.openExtensionWithChannelBundle(context, extension, 0, channel, extra);
    }

    /**
     * 查看更多的跳转
     */
    private void openMoreLink(Context context, Channel channel, @Nullable ChannelItemBean bean) {
        // The bean needs a link with a non-empty URL. Its statistics come from the parent bean
        // itself, with no rnum or payload, unlike a child click. The extras also carry the bean's
        // isAd flag.
        if (channel == null || context == null || bean == null || bean.getLink() == null ||
                TextUtils.isEmpty(bean.getLink().getUrl())) {
            return;
        }
        Extension extension = bean.getLink();
        if (extension == null) {
            return;
        }
        PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
        pageStatisticBean.setRef(channel.getId());
        pageStatisticBean.setRecomToken(bean.getRecomToken());
        pageStatisticBean.setSimid(bean.getSimId());
        pageStatisticBean.setReftype(bean.getReftype());
        pageStatisticBean.setShowtype(InfoFlowRecorder.getPicMode(bean));
        Bundle extra = new Bundle();
        extra.putString("extra.com.ifeng.news2.url", bean.getLink().getUrl());
        extra.putBoolean("extra.com.ifeng.extra_url_isad", bean.isAd());
        ActivityRouter.openExtensionWithChannelBundle(context, bean.getLink(), 0, channel, extra);
    }

    /**
     * 左滑更多上报
     */
    private void reportLeftSlip(Channel channel) {
        // Sends a leftslip action with the channel id, or empty for a null channel, and the
        // current page type.
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.leftslip)
                .addId(channel != null ? channel.getId() : "")
                .addPty(StatisticUtil.getCurrentPageType())
                .builder()
                .runStatistics();
    }

    /**
     * 下方查看更多上报
     */
    private void reportHotSeeMore(Channel channel) {
        // Same shape as reportLeftSlip, but with the hotsee_more action, and sent only from the
        // footer button.
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.hotsee_more)
                .addId(channel != null ? channel.getId() : "")
                .addPty(StatisticUtil.getCurrentPageType())
                .builder()
                .runStatistics();
    }

}
