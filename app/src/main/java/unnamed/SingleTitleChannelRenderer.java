/*
 * Binds one feed item in the single-title layout, calling the shared render helpers for the top
 * label, ad click, source, small icon, recommendation tag or ad label, live status, title, time
 * and comment, delete button, dividers, headers, summary, ad reporting and vote. A visible tag
 * card hides the ad label, and a tag with text but no card is merged into the title. The vote
 * block is spaced according to whether the summary row ended up visible.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.RecomTag;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.SingleTitleChannelViewHolder;

/**
 * 单行标题图片视图渲染器
 */
public class SingleTitleChannelRenderer extends ChannelRenderHandler {

    @Override
    public void renderItem(Context context, View view, BaseChannelViewHolder holder, int position, Object o, Channel channel) {
        // Casts to the single-title holder; the adapter must pair this renderer with holders from
        // createViewHolder.
        bindSingleTitleView(context, view, (SingleTitleChannelViewHolder) holder, position, o, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View view) {
        return findHeaderLayout(view);
    }

    public SingleTitleChannelViewHolder findHeaderLayout(View view) {
        return new SingleTitleChannelViewHolder(view);
    }

    public void bindSingleTitleView(Context context, View view, SingleTitleChannelViewHolder holder, int position, Object object, Channel channel) {
        // Only a null holder stops the bind; steps that need a ChannelItemBean are skipped for
        // other item types.
        if (null == holder) {
            return;
        }
        // 渲染置顶布局
        ChannelItemRenderUtil.renderTopLabel(context, object, position, channel, holder.topLabelLayout, holder.topLabelIcon,
                holder.topLabelArrow, holder.topLabelTitle);
        // 广告点击事件绑定
        ChannelItemRenderUtil.bindAdClick(context, object, holder.titleText, channel, view, position);
        //信源布局
        ChannelItemRenderUtil.renderSponsor(context, object, holder.namingAdvIcon, holder.sourceIconLayout, holder.sourceIcon, holder.sourceText);
        // 频道 已精选
        ChannelItemRenderUtil.renderSmallIcon(context, object, holder.smallIcon);
        // 相关推荐标签
        RecomTag recomTag = ChannelItemRenderUtil.getTopTag(object);
        boolean isCardShow = ChannelItemRenderUtil.isTagVisible(recomTag);

        // 相关推荐标签和tv广告标签同时出现，tv广告标签不显示
        if (isCardShow) {
            ChannelItemRenderUtil.renderTag(recomTag, holder.recomReasonLayout, holder.recomReasonIcon, holder.recomReasonName);
            // The tag card takes priority, so the ad label is hidden whenever the card shows.
            holder.advLabel.setVisibility(View.GONE);
        } else {
            holder.recomReasonLayout.setVisibility(View.GONE);
            // advLabel可能会被渲染为广告、热点等icon，优先级低于相关推荐标签
            if (object != null && object instanceof ChannelItemBean) {
                ChannelItemBean channelItemBean = (ChannelItemBean) object;
                if (channelItemBean != null) {
                    ChannelItemRenderUtil.renderAdIcon(holder.advLabel, channelItemBean.getIcon());
                }
            }
        }

        // 直播流样式
        ChannelItemRenderUtil.renderLiveStatus(context, object, holder.livingLabel);
        
        // 频道流文字
        if (!isCardShow && recomTag != null && !TextUtils.isEmpty(recomTag.getText())) {
            // A tag with text but no card is merged into the title; otherwise the plain title is
            // drawn.
            ChannelItemRenderUtil.renderTitleWithTag(context, object, holder.titleText, recomTag);
        } else {
            ChannelItemRenderUtil.renderTitle(context, object, holder.titleText);
        }

        // Unlike the normal layout, time and comment are rendered and their click bound for every
        // item, whatever the tag and source state.
        ChannelItemRenderUtil.renderTimeAndComment(context, object, holder.itemTime, holder.itemComment);
        ChannelItemRenderUtil.bindCommentClick(context, object, holder.titleText, channel, view, position, holder.itemComment);
        ChannelItemRenderUtil.bindDeleteButton(getListener(channel), view, object, context, position, channel);
        ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, object);
        ChannelItemRenderUtil.renderTopDivider(holder.topDividerLine, object);
        ChannelItemRenderUtil.renderColumnLabel(context, object, holder.squareItemHeader, channel, position);
        ChannelItemRenderUtil.renderSubscribeHeader(context, object, holder.itemHeader, channel, position);

        // 评论、热点标签
        if (object instanceof ChannelItemBean) {
            ChannelItemRenderUtil.renderSummary(context, (ChannelItemBean) object, position, channel,
                    holder.summaryOrCommentLayout, holder.summaryOrCommentText);
        }

        ChannelItemRenderUtil.reportAdPv(object, channel);

        // Read after renderSummary has run, so the spacing follows this item's summary: 10 while
        // the summary row is visible, 8 when it is gone.
        int pkSpace = holder.summaryOrCommentLayout.getVisibility() != View.GONE ? 10 : 8;
        TextViewUtil.refreshLayout(holder.titleText);
        // The title layout is refreshed before the vote block is rendered with the chosen spacing.
        ChannelItemRenderUtil.renderVote(object, holder.titleText, channel, position, holder.pkLayoutContainer, pkSpace, 0);
    }

    @Override
    public int getViewType() {
        return R.layout.channel_square_list_new_sing_title;
    }
}
