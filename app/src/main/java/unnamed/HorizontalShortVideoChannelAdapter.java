/*
 * Renders a horizontal strip of short videos inside a channel list. bindShortVideoItem fills the
 * title, an optional head image and the dividers from a ChannelItemBean, then hands its marquee
 * list to the strip view along with an anonymous ChannelCardSource. That callback sends a tap on a
 * video to openShortVideo, which fills in the link's statistics and opens it. A slide past the end
 * goes to openBottomNavVideo and is followed by a left-slip action report. Exposure callbacks are
 * accepted but do nothing here.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.HorizontalShortVideoViewHolder;
import com.tortemex.news2.util.StatisticUtil;

import java.util.List;

public class HorizontalShortVideoChannelAdapter extends ChannelRenderHandler {

    @Override
    public int getViewType() {
        return R.layout.horizontal_short_video_layout;
    }

    @Override
    public void renderItem(Context context, View parent, BaseChannelViewHolder viewHolder, int position, Object obj, Channel channel) {
        bindShortVideoItem(context, parent, (HorizontalShortVideoViewHolder) viewHolder, position, obj, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View v) {
        return findHeaderLayout(v);
    }

    public HorizontalShortVideoViewHolder findHeaderLayout(View v) {
        return new HorizontalShortVideoViewHolder(v);
    }

    public void bindShortVideoItem(Context context, View parent, HorizontalShortVideoViewHolder holder, int position, Object object, Channel channel) {
        // A null context, holder or item returns before anything is touched. A non-ChannelItemBean
        // object still gets the channel set on the strip, but nothing else is bound.
        if (context == null || holder == null || object == null) {
            return;
        }
        holder.shortVideoItemView.setChannel(channel);
        if (object instanceof ChannelItemBean) {
            ChannelItemBean item = (ChannelItemBean) object;
            holder.titleText.setText(item.getTitle());
            // The head wrapper and the image are shown or hidden together, depending on whether a
            // title icon URL exists. The theme is applied before the URL is set.
            if (!TextUtils.isEmpty(item.getTitleIcon())) {
                holder.headWrapLayout.setVisibility(View.VISIBLE);
                ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.userHeadImage);
                holder.userHeadImage.setVisibility(View.VISIBLE);
                holder.userHeadImage.setImageUrl(item.getTitleIcon());
            } else {
                holder.userHeadImage.setVisibility(View.GONE);
                holder.headWrapLayout.setVisibility(View.GONE);
            }
            ChannelItemRenderUtil.renderTopDivider(holder.topDividerLine, object);
            // The delete button is wired with the listener that the base handler holds for this
            // channel, using the card's list position.
            ChannelItemRenderUtil.bindDeleteButton(getListener(channel), holder.itemView, object, context, position, channel);
            ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, object);
            List<ChannelItemBean> list = item.getMarqueeList();
            if (!list.isEmpty()) {
                // Drag-to-load-more is on only for more than two videos: 3 videos enable it, 2 do
                // not. An empty list skips the strip binding entirely.
                holder.shortVideoItemView.setDragToLoadMoreEnabled(list.size() > 2);
                holder.shortVideoItemView.bindData(list, position, channel.getId(), item, new ChannelCardSource() {
                    @Override
                    public void onItemExposure(int parentPosition, int position, Channel channel,
                                  @Nullable ChannelItemBean parent, ChannelItemBean target) {

                    }

                    @Override
                    public void onItemClick(Context context, int parentPosition, int position, Channel channel,
                                  @Nullable ChannelItemBean parent, ChannelItemBean target) {
                        openShortVideo(context, parentPosition, position, channel, parent, target);
                    }

                    @Override
                    public void onSlideMore(Context context, Channel channel, @Nullable ChannelItemBean bean) {
                        openBottomNavVideo(context, channel, bean);
                        // 左滑更多上报
                        reportLeftSlip(channel);
                    }
                });
            }
        }
    }


    /**
     * 处理短视频item点击跳转
     */
    private void openShortVideo(Context context, int parentPosition, int position, Channel channel, @Nullable ChannelItemBean parent, ChannelItemBean target) {
        // Navigation is skipped if any of these is null, because each one is dereferenced below.
        if (channel == null || context == null || target == null || parent == null) {
            return;
        }
        Extension extension = target.getLink();
        // The opened link carries the parent card's whole marquee list as its playing list, plus
        // the id of the tapped video.
        extension.replacePlayingVideos(parent.getMarqueeList());
        extension.setDocumentId(target.getId());
        Bundle extra = new Bundle();
        //设置统计信息
        PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
        pageStatisticBean.setRef(channel.getId());
        // rnum joins the card position and the index in the strip, so parentPosition 4 and
        // position 2 give "4_2".
        pageStatisticBean.setRnum(parentPosition + "_" + position);
        pageStatisticBean.setPayload(target.getPayload());
        pageStatisticBean.setRecomToken(target.getRecomToken());
        pageStatisticBean.setSimid(target.getSimId());
        pageStatisticBean.setReftype(target.getReftype());
        pageStatisticBean.setShowtype(InfoFlowRecorder.getPicMode(parent));
        extra.putString("extra.com.ifeng.news2.url", target.getLink().getUrl());
        // The extras hold the target URL and a reject_refresh flag set to true. The link then
        // opens with the channel attached and 0 as the third argument.
        extra.putBoolean("reject_refresh", true);
        ActivityRouter.openExtensionWithChannelBundle(context, extension, 0, channel, extra);
    }

    /**
     * 处理底部tab -video频道的跳转
     */
    private void openBottomNavVideo(Context context, Channel channel, @Nullable ChannelItemBean bean) {
        // The bean needs a link with a non-empty URL; otherwise the slide does nothing. When it
        // has one, the URL is opened in the "bottomNavVideo" tab.
        if (channel == null || context == null || bean == null || bean.getLink() == null ||
                TextUtils.isEmpty(bean.getLink().getUrl())) {
            return;
        }
        ActivityRouter.openTab(context, "bottomNavVideo", bean.getLink().getUrl(), "");
    }

    /**
     * 左滑更多上报
     */
    private void reportLeftSlip(Channel channel) {
        // Sends a leftslip action with the channel id, or an empty id for a null channel, and the
        // current page type.
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.leftslip)
                .addId(channel != null ? channel.getId() : "")
                .addPty(StatisticUtil.getCurrentPageType())
                .builder()
                .runStatistics();
    }
}
