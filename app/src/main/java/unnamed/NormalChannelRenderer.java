/*
 * Binds one feed item in the regular text-and-thumbnail layout, using the shared render helpers
 * for labels, thumbnail, tag, source, title, time, comments, dividers, headers, summary, ad
 * reporting and vote. A visible recommendation tag takes priority over the ad label, and time and
 * comment are hidden when both the tag card and the source are shown. After the bind, a posted
 * task reads how many lines the title wrapped to and, for one to three lines, resizes the text
 * column, moves the tag row and feedback area and attaches the negative-feedback popup. The title
 * view's tag holds the bound item, so a task posted for an older item does nothing after the
 * holder is reused.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.RecomTag;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.NormalChannelViewHolder;

/**
 * 普通视图渲染器
 */
public class NormalChannelRenderer extends ChannelRenderHandler {

    @Override
    public void renderItem(Context context, View view, BaseChannelViewHolder holder, int position, Object o,
            Channel channel) {
        // Casts to the normal holder; the adapter must pair this renderer with holders from
        // createViewHolder.
        bindNormalView(context, view, (NormalChannelViewHolder) holder, position, o, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View view) {
        return findHeaderLayout(view);
    }

    public NormalChannelViewHolder findHeaderLayout(View view) {
        return new NormalChannelViewHolder(view);
    }

    public void bindNormalView(Context context, View view, NormalChannelViewHolder holder, int position,
            Object object,
            Channel channel) {
        // Only a null holder stops the bind; the item may be of any type, and steps that need a
        // ChannelItemBean are skipped for other types.
        if (holder == null) {
            return;
        }
        // 渲染置顶布局
        ChannelItemRenderUtil.renderTopLabel(context, object, position, channel, holder.topLabelLayout, holder.topLabelIcon,
                holder.topLabelArrow, holder.topLabelTitle);
        // 广告点击事件绑定
        ChannelItemRenderUtil.bindAdClick(context, object, holder.leftText, channel, view, position);
        // 图片渲染
        ChannelItemRenderUtil.renderNormalThumbnail(object, context, holder);
        // 相关推荐标签
        RecomTag recomTag = ChannelItemRenderUtil.getTopTag(object);
        // Decides whether the recommendation tag is drawn as a card; this decision also drives the
        // ad label, the title form and the time and comment views below.
        boolean isCardShow = ChannelItemRenderUtil.isTagVisible(recomTag);
        // 信源布局
        boolean isSourceShow = ChannelItemRenderUtil.renderSponsor(context, object, holder.namingAdvIcon,
                holder.sourceIconLayout, holder.sourceIcon, holder.sourceText);
        // 频道 已精选
        ChannelItemRenderUtil.renderSmallIcon(context, object, holder.smallIcon);


        // 相关推荐标签和tv广告标签同时出现，tv广告标签不显示
        if (isCardShow) {
            // With the tag card shown, both the ad label and the item-type view are hidden.
            ChannelItemRenderUtil.renderTag(recomTag, holder.recomReasonLayout, holder.recomReasonIcon, holder.recomReasonName);
            holder.advLabel.setVisibility(View.GONE);
            holder.itemType.setVisibility(View.GONE);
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

        ChannelItemRenderUtil.renderLiveStatus(context, object, holder.livingLabel);
        ChannelItemRenderUtil.renderLiveSubscribe(context, object, holder.livingSubscribeIcon);

        // 频道流文字
        if (!isCardShow && recomTag != null && !TextUtils.isEmpty(recomTag.getText())) {
            // A tag with text but no card is merged into the title; otherwise the plain title is
            // drawn.
            ChannelItemRenderUtil.renderTitleWithTag(context, object, holder.leftText, recomTag);
        } else {
            ChannelItemRenderUtil.renderTitle(context, object, holder.leftText);
        }

        // 相关推荐标签和频道信源同时展示时，不显示时间和评论
        if (isCardShow && isSourceShow) {
            // With both the tag card and the source shown, time and comment are hidden and their
            // click binding is skipped.
            holder.itemTime.setVisibility(View.GONE);
            holder.itemComment.setVisibility(View.GONE);
        } else {
            // isReplace is true when exactly one of tag card or source is shown, and is passed to
            // the helper that renders time and comment.
            boolean isReplace = (isCardShow || isSourceShow);
            ChannelItemRenderUtil.renderTimeAndCommentFlag(context, object, holder.itemTime, holder.itemComment, isReplace);
            ChannelItemRenderUtil.bindCommentClick(context, object, holder.leftText, channel, view, position, holder.itemComment);
        }

        ChannelItemRenderUtil.renderFmIcon(object, holder.fmIcon);
        ChannelItemRenderUtil.renderSlideCount(object, holder.slideDescription);
        ChannelItemRenderUtil.renderTopDivider(holder.topDividerLine, object);
        ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, object);
        ChannelItemRenderUtil.renderSubscribeHeader(context, object, holder.itemHeader, channel, position);
        ChannelItemRenderUtil.renderColumnLabel(context, object, holder.squareItemHeader, channel, position);
        // Schedules the line-count layout; it must follow renderTitle so the posted task measures
        // this item's title.
        bindLineCountDeferred(context, view, holder, position, object, channel);

        // 评论、热点标签
        if (object instanceof ChannelItemBean) {
            ChannelItemRenderUtil.renderSummary(context, (ChannelItemBean) object, position, channel,
                    holder.summaryOrCommentLayout, holder.summaryOrCommentText);
        }

        ChannelItemRenderUtil.reportAdPv(object, channel);
        // The vote block is rendered with the fixed spacing arguments 0 and 13, after which the
        // title layout is refreshed.
        ChannelItemRenderUtil.renderVote(object, holder.leftText, channel, position, holder.pkLayoutContainer, 0,
                13);
        TextViewUtil.refreshLayout(holder.leftText);
    }

    private void bindLineCountDeferred(final Context context, final View view, final NormalChannelViewHolder holder,
            final int position, Object object, final Channel channel) {
        // For items that are not ChannelItemBean the feedback views are not reset, so they keep
        // whatever a previous bind left.
        if (!(object instanceof ChannelItemBean)) {
            return;
        }
        // 重置不喜欢布局
        holder.feedbackBottomClickArea.setVisibility(View.GONE);
        // Every feedback view is hidden first, then the image is shown; adjustLayoutByLines
        // re-shows one click area and may hide the image again.
        holder.feedbackLeftImage.setVisibility(View.GONE);
        holder.feedbackLeftClickArea.setVisibility(View.GONE);

        final ChannelItemBean bean = (ChannelItemBean) object;
        // The tag records which item this holder now shows, for the stale check in the posted
        // task.
        holder.leftText.setTag(bean);
        holder.feedbackLeftImage.setVisibility(View.VISIBLE);
        // Posted so the task runs after the title has been laid out, when getLineCount returns the
        // real wrapped line count.
        holder.leftText.post(new Runnable() {
            @Override
            public void run() {
                adjustLayoutByLines(holder, bean, context, channel, view, position);
            }
        });
    }

    private void adjustLayoutByLines(
            final NormalChannelViewHolder holder,
            ChannelItemBean bean,
            final Context context,
            final Channel channel,
            final View view,
            final int position) {
        // 如果这个ViewHolder中leftText的tag跟本次调用传入的参数bean不同，说明
        // 这个ViewHolder已经绑定了其他ChannelItemBean
        if (holder.leftText.getTag() != bean) {
            // The holder has been rebound to another item since this task was posted, so applying
            // this item's layout would be wrong.
            return;
        }
        // Line counts other than 1, 2 or 3 (for example 0 or 4) change nothing but reapply the
        // current layout params, leaving the feedback views as reset.
        int line = holder.leftText.getLineCount();
        if (holder.leftItemWrapper != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.leftItemWrapper.getLayoutParams();
            // The bottom padding for one- and two-line titles; three-line titles use 0 because the
            // tag row moves below the top wrapper.
            int itemPadding = (int) context.getResources().getDimension(R.dimen.item_top_bottom_padding);
            // A one-line title makes the text column fill the item's height and puts the tag row
            // and feedback area inside that column.
            if (line == 1) {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.topWrapper.setPadding(holder.topWrapper.getPaddingLeft(), holder.topWrapper.getPaddingTop(),
                        holder.topWrapper.getPaddingRight(), itemPadding);
                placeFeedbackViews(context, holder, false);
                holder.feedbackLeftClickArea.setVisibility(View.VISIBLE);
                // The popup is attached only for a channel with a non-empty id that allows
                // negative feedback; otherwise the feedback image is hidden.
                if (channel != null && !TextUtils.isEmpty(channel.getId()) && channel.isShowNegativeFeedback()) {
                    NegativeFeedbackPopup.obtain(context)
                            .setCallback(getListener(channel))
                            .setRootView(view)
                            .setAnchorView(holder.feedbackLeftImage)
                            .setDislikeView(holder.feedbackLeftClickArea)
                            .setPosition(position)
                            .setChannel(channel)
                            .setItem(bean).show();
                } else {
                    holder.feedbackLeftImage.setVisibility(View.GONE);
                }
            } else if (line == 2) {
                // Two lines match one line except that the column fills the height only on
                // foldable devices and wraps its content elsewhere.
                lp.height = DeviceInfoUtils.isFoldableDevice() ? ViewGroup.LayoutParams.MATCH_PARENT
                        : ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.topWrapper.setPadding(holder.topWrapper.getPaddingLeft(), holder.topWrapper.getPaddingTop(),
                        holder.topWrapper.getPaddingRight(), itemPadding);
                placeFeedbackViews(context, holder, false);
                holder.feedbackLeftClickArea.setVisibility(View.VISIBLE);
                if (channel != null && !TextUtils.isEmpty(channel.getId()) && channel.isShowNegativeFeedback()) {
                    NegativeFeedbackPopup.obtain(context)
                            .setCallback(getListener(channel))
                            .setRootView(view)
                            .setAnchorView(holder.feedbackLeftImage)
                            .setDislikeView(holder.feedbackLeftClickArea)
                            .setPosition(position)
                            .setChannel(channel)
                            .setItem(bean).show();
                } else {
                    holder.feedbackLeftImage.setVisibility(View.GONE);
                }
            } else if (line == 3) {
                // 折叠屏适配
                lp.height = DeviceInfoUtils.isFoldableDevice() ? ViewGroup.LayoutParams.MATCH_PARENT
                        : ViewGroup.LayoutParams.WRAP_CONTENT;
                // Three lines remove the bottom padding and move the tag row under the top
                // wrapper, using the bottom click area as the popup's dislike view.
                holder.topWrapper.setPadding(holder.topWrapper.getPaddingLeft(), holder.topWrapper.getPaddingTop(),
                        holder.topWrapper.getPaddingRight(), 0);
                placeFeedbackViews(context, holder, true);
                holder.feedbackBottomClickArea.setVisibility(View.VISIBLE);
                if (channel != null && !TextUtils.isEmpty(channel.getId()) && channel.isShowNegativeFeedback()) {
                    NegativeFeedbackPopup.obtain(context)
                            .setCallback(getListener(channel))
                            .setRootView(view)
                            .setAnchorView(holder.feedbackLeftImage)
                            .setDislikeView(holder.feedbackBottomClickArea)
                            .setPosition(position)
                            .setChannel(channel)
                            .setItem(bean).show();
                } else {
                    holder.feedbackLeftImage.setVisibility(View.GONE);
                }
            }
            // Reapplying the params makes the height change take effect.
            holder.leftItemWrapper.setLayoutParams(lp);
        }
    }

    private void placeFeedbackViews(Context context, NormalChannelViewHolder holder, boolean showAtBottomOfItem) {
        // The tag row is detached before being re-added, because a view may have only one parent
        // and addView throws for a child that already has one.
        ViewGroup parent = (ViewGroup) holder.tagLayout.getParent();
        parent.removeView(holder.tagLayout);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (showAtBottomOfItem) {
            // Bottom placement puts the tag row below the top wrapper in the root layout, with the
            // list's side padding as side margins and 8 dp above and 10 dp below.
            lp.addRule(RelativeLayout.BELOW, R.id.channel_list_top_wrapper);
            lp.leftMargin = (int) context.getResources().getDimension(R.dimen.channle_list_new_item_padding_left_right);
            lp.rightMargin = (int) context.getResources()
                    .getDimension(R.dimen.channle_list_new_item_padding_left_right);
            lp.topMargin = DeviceInfoUtils.dpToPx(context, 8.0F);
            lp.bottomMargin = DeviceInfoUtils.dpToPx(context, 10.0F);
            holder.tagLayout.setLayoutParams(lp);
            holder.rootLayout.addView(holder.tagLayout);
        } else {
            // Inline placement puts the tag row 12 dp below the title, pinned to the bottom of the
            // text column.
            lp.addRule(RelativeLayout.BELOW, R.id.channel_left_text);
            lp.topMargin = DeviceInfoUtils.dpToPx(context, 12.0F);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.tagLayout.setLayoutParams(lp);
            holder.leftItemWrapper.addView(holder.tagLayout);
            // The left feedback click area is also moved into the text column and pinned to its
            // bottom-right corner; the bottom placement above leaves it where it is.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.feedbackLeftClickArea
                    .getLayoutParams();
            ViewGroup parentLayout = (ViewGroup) holder.feedbackLeftClickArea.getParent();
            parentLayout.removeView(holder.feedbackLeftClickArea);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.feedbackLeftClickArea.setLayoutParams(params);
            holder.leftItemWrapper.addView(holder.feedbackLeftClickArea);
        }
    }

    @Override
    public int getViewType() {
        return R.layout.channel_square_list_new_normal;
    }
}
