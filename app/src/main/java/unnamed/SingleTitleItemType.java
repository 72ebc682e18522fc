/*
 * Binds a title-only news row through a fixed sequence of ChannelItemRenderUtil calls, each
 * filling one part of SingleTitleChannelViewHolder. A visible recommendation tag and the ad label
 * exclude each other, and whether the tag is shown also decides how the title is rendered.
 * renderSummary has to run before the vote margin is chosen, because that margin depends on
 * whether the summary layout ended up visible. The ad page-view report runs on every bind that
 * gets past the null-holder check.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.RecomTag;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.SingleTitleChannelViewHolder;

/**
 * 单标题item
 */
public class SingleTitleItemType extends ChannelRenderHandler {
    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder holder, int position, Object item, Channel channel) {
        bindSingleTitleItem(context, convertView, (SingleTitleChannelViewHolder) holder, position, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    @Override
    public int getViewType() {
        return R.layout.doc_relative_new_single_title;
    }

    public SingleTitleChannelViewHolder findHeaderLayout(View convertView) {
        return new SingleTitleChannelViewHolder(convertView);
    }

    public void bindSingleTitleItem(Context context, View convertView, SingleTitleChannelViewHolder holder, int position, Object item, Channel channel) {
        // A null holder returns before anything else, including the ad page-view report.
        if (holder == null) {
            return;
        }
        //topLabel
        ChannelItemRenderUtil.renderTopLabel(context, item, position, channel, holder.topLabelLayout, holder.topLabelIcon, holder.topLabelArrow, holder.topLabelTitle);
        //set listener
        ChannelItemRenderUtil.bindAdClick(context, item, holder.titleText, channel, convertView, position);
        //banner
        ChannelItemRenderUtil.renderSponsor(context, item, holder.namingAdvIcon, holder.sourceIconLayout, holder.sourceIcon, holder.sourceText);
        //小图标
        ChannelItemRenderUtil.renderSmallIcon(context, item, holder.smallIcon);
        //标签、推荐
        RecomTag topTag = ChannelItemRenderUtil.getTopTag(item);
        // With a visible tag, the tag is rendered and the ad label hidden. Without one, the reason
        // layout is hidden and, for a ChannelItemBean, the ad label is driven by the item's icon.
        boolean isHasTag = ChannelItemRenderUtil.isTagVisible(topTag);
        if (isHasTag) {
            ChannelItemRenderUtil.renderTag(topTag, holder.recomReasonLayout, holder.recomReasonIcon, holder.recomReasonName);
            holder.advLabel.setVisibility(View.GONE);
        } else {
            holder.recomReasonLayout.setVisibility(View.GONE);
            if (item != null && item instanceof ChannelItemBean) {
                ChannelItemBean channelItemBean = (ChannelItemBean) item;
                if (channelItemBean != null) {
                    ChannelItemRenderUtil.renderAdIcon(holder.advLabel, channelItemBean.getIcon());
                }
            }
        }

        //title
        if (isHasTag || topTag == null || TextUtils.isEmpty(topTag.getReasonName())) {
            ChannelItemRenderUtil.renderTitle(context, item, holder.titleText);
        } else {
            ChannelItemRenderUtil.renderTitleWithTag(context, item, holder.titleText, topTag);
        }
        //时间/评论
        ChannelItemRenderUtil.renderTimeAndComment(context, item, holder.itemTime, holder.itemComment);
        // This runs after renderTimeAndComment, so the fixed day/night color replaces whatever
        // color that call set on the comment text.
        holder.itemComment.setTextColor(ContextCompat.getColor(context, R.color.day_9E9E9E_night_626266));
        //点击评论数到评论页
        ChannelItemRenderUtil.bindCommentClick(context, item, holder.titleText, channel, convertView, position, holder.itemComment);
        //分隔线
        ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, item);
        //顶部-是否显示栏目标题
        ChannelItemRenderUtil.renderSubscribeHeader(context, item, holder.itemHeader, channel, position);
        //摘要或神评论
        if (item instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) item;
            // Only ChannelItemBean items get a summary pass. For other data the summary layout
            // keeps its current visibility, and that visibility feeds the margin choice below.
            ChannelItemRenderUtil.renderSummary(context, bean, position, channel, holder.summaryOrCommentLayout, holder.summaryOrCommentText);
        }
        ChannelItemRenderUtil.reportAdPv(item, channel);
        int voteTopMarginDp;
        // Any visibility other than GONE counts as showing a summary, so INVISIBLE also gives
        // 10dp; GONE gives 8dp. The last renderVote argument is fixed at 0.
        if (holder.summaryOrCommentLayout.getVisibility() != View.GONE) {
            //有摘要时
            voteTopMarginDp = 10;
        } else {
            //没有摘要时
            voteTopMarginDp = 8;
        }
        // The title style is applied after renderTitle or renderTitleWithTag has set the text, and
        // before renderVote receives the same view.
        TextViewUtil.applyTitleStyle(holder.titleText);
        ChannelItemRenderUtil.renderVote(item, holder.titleText, channel, position, holder.pkLayoutContainer, voteTopMarginDp, 0);
    }
}
