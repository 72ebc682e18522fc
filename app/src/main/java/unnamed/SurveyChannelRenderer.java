/*
 * Binds a survey or vote entry to its row. renderItem casts the holder and delegates to
 * bindSurveyView, which returns early unless context, view and holder are non-null and the item is
 * a ChannelItemBean. It then fills the header, time, title, vote block, summary and dividers.
 * Through bindSurveyContent it also fills a tools bar with comment count, share count and like
 * state, and a tap on share goes through onSurveyClick to the item's share flow.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.SurveyViewHolder;

/**
 * 调研展示样式
 */

public class SurveyChannelRenderer extends ChannelRenderHandler {

    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder holder, int pos, Object item, Channel channel) {
        bindSurveyView(context, convertView, (SurveyViewHolder) holder, pos, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    public SurveyViewHolder findHeaderLayout(View convertView) {
        return new SurveyViewHolder(convertView);
    }

    public void bindSurveyView(Context context, View convertView, SurveyViewHolder holder, int pos, Object item, Channel channel) {
        // The early return also keeps the ChannelItemBean cast below from throwing on other item
        // types.
        if (context == null || convertView == null || holder == null || !(item instanceof ChannelItemBean)) {
            return;
        }
        ChannelItemBean bean = (ChannelItemBean) item;
        //1、 设置广告的占位链接
        ChannelItemRenderUtil.bindAdClick(context, item, holder.contentText, channel, convertView, pos);
        //2、 设置投票的点击监听以及对应的事件日志统计
        ChannelItemRenderUtil.renderSubscribeHeader(context, item, holder.itemHeader, channel, pos);
        // Depends on renderSubscribeHeader having run first, since the time is shown only when the
        // header ended up visible.
        if (holder.itemHeader.getVisibility() == View.VISIBLE) {
            ChannelItemRenderUtil.renderTimeText(holder.timeText, bean);
        }
        ChannelItemRenderUtil.renderTitle(context,item, holder.contentText);
        ChannelItemRenderUtil.renderVote(item, holder.contentText, channel, pos,holder.pkLayoutContainer,View.GONE,View.VISIBLE);
        ChannelItemRenderUtil.renderSummary(context, item, pos, channel, holder.summaryOrCommentLayout, holder.summaryOrCommentText);
        // The tools bar is forced visible and the bottom space hidden on every bind, so recycled
        // rows always match this layout.
        holder.toolsLayout.setVisibility(View.VISIBLE);
        bindSurveyContent(holder, bean, channel, pos);
        holder.bottomSpace.setVisibility(View.GONE);
        ChannelItemRenderUtil.renderTopDivider(holder.topDivider, bean);
        ChannelItemRenderUtil.renderBottomDivider(holder.bottomDivider, item);
    }

    private void bindSurveyContent(SurveyViewHolder holder, ChannelItemBean bean, Channel channel, int pos) {
        ChannelItemRenderUtil.renderCommentCountText(holder.commentCountText, bean);
        // A null convertView is passed here, and the context is taken from the comment layout
        // itself.
        ChannelItemRenderUtil.bindCommentClick(holder.toolsCommentLayout.getContext(), bean, holder.commentCountText, channel, null, pos, holder.toolsCommentLayout);
        String shareText;
        int shareCount = bean.getShareCount();
        // Positive counts are formatted by DeviceUtil2.formatCount; zero or a negative count falls
        // back to the fixed label text.
        if (shareCount > 0) {
            shareText = DeviceUtil2.formatCount(shareCount);
        } else {
            shareText = "\u8f6c\u53d1";
        }
        holder.shareCountText.setText(shareText);
        holder.toolsShareLayout.setOnClickListener(v -> onSurveyClick(holder, bean, channel, v));
        String id = bean.getDocumentId();
        // Like state is looked up per document id. Only the exact string "1" marks the item as
        // liked; any other value, including null, sets it to not liked.
        String isLike = CommentApi.getLikeState(id);
        bean.setIsLike("1".equals(isLike));
        ChannelItemRenderUtil.bindLikeHeart(holder.praiseTrampleView, bean, channel);
        //更新列表中ItemView对应的数据
        holder.praiseTrampleView.setTag(bean);
    }


    /**
     * The share flow uses the share layout's context rather than the clicked view's.
     */
    private static void onSurveyClick(SurveyViewHolder holder, ChannelItemBean bean, Channel channel, View view) {
        ChannelItemRenderUtil.shareItem(holder.toolsShareLayout.getContext(), bean, channel);
    }


    @Override
    public int getViewType() {
        return R.layout.item_survey;
    }
}
