/*
 * Binds the standard news or ad row, the most detailed renderer among these binders.
 * bindNormalItem fills the top label, click handling, thumbnail, sponsor, icons, title and
 * time/comment line. It then calls bindTextLayout, which defers adjustByLineCount until the title
 * has been laid out, because the layout chosen depends on how many lines the title wraps to.
 * adjustByLineCount moves tagLayout and the feedback click area between containers through
 * placeTagView and sets up the negative-feedback popup. The theme is applied last, either the dark
 * night-mode style for title-image ads or the default style.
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

public class NormalChannelItemBinder extends ChannelRenderHandler {

    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder viewHolder, int position, Object item, Channel channel) {
        NormalChannelViewHolder holder = (NormalChannelViewHolder) viewHolder;
        bindNormalItem(context, convertView, holder, position, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    public NormalChannelViewHolder findHeaderLayout(View headerView) {
        return new NormalChannelViewHolder(headerView);
    }

    public void bindNormalItem(final Context context, final View convertView, final NormalChannelViewHolder holder, final int position, final Object item, final Channel channel) {
        // A null holder ends binding before any view is touched.
        if (null == holder) {
            return;
        }

        ChannelItemRenderUtil.renderTopLabel(context, item, position, channel, holder.topLabelLayout, holder.topLabelIcon, holder.topLabelArrow, holder.topLabelTitle);

        ChannelItemRenderUtil.bindAdClick(context, item, holder.leftText, channel, convertView, position);

        ChannelItemRenderUtil.renderNormalThumbnail(item, context, holder);

        // The top tag drives two choices below: whether the recommendation-reason strip replaces
        // the ad label, and whether the title is rendered with the tag inline.
        RecomTag topTag = ChannelItemRenderUtil.getTopTag(item);
        boolean isTagShow = ChannelItemRenderUtil.isTagVisible(topTag);

        //命名广告
        boolean isNamingAdv = ChannelItemRenderUtil.renderSponsor(context, item, holder.namingAdvIcon, holder.sourceIconLayout, holder.sourceIcon, holder.sourceText);

        ChannelItemRenderUtil.renderSmallIcon(context, item, holder.smallIcon);

        // When the tag strip is visible, the ad label and item type are hidden so only one marker
        // shows.
        if (isTagShow) {
            ChannelItemRenderUtil.renderTag(topTag, holder.recomReasonLayout, holder.recomReasonIcon, holder.recomReasonName);
            holder.advLabel.setVisibility(View.GONE);
            holder.itemType.setVisibility(View.GONE);
        } else {
            holder.recomReasonLayout.setVisibility(View.GONE);
            if(item!=null && (item instanceof ChannelItemBean)){
                ChannelItemBean data = (ChannelItemBean) item;
                if (data!=null) {
                    ChannelItemRenderUtil.renderAdIcon(holder.advLabel, data.getIcon());
                }
            }
        }

        ChannelItemRenderUtil.renderLiveStatus(context, item, holder.livingLabel);

        ChannelItemRenderUtil.renderLiveSubscribe(context, item, holder.livingSubscribeIcon);

        // The tag is drawn inline with the title only when the strip is not shown and the tag has
        // text; for example, a tag with text that isTagVisible rejects goes to renderTitleWithTag.
        if (isTagShow || topTag == null || TextUtils.isEmpty(topTag.getText())) {
            ChannelItemRenderUtil.renderTitle(context, item, holder.leftText);
        } else {
            ChannelItemRenderUtil.renderTitleWithTag(context, item, holder.leftText, topTag);
        }

        // Time and comment count are hidden only when both the tag strip and a sponsor are
        // present; if just one is present, the flag passed below is true.
        if (isTagShow && isNamingAdv) {
            holder.itemTime.setVisibility(View.GONE);
            holder.itemComment.setVisibility(View.GONE);
        } else {
            ChannelItemRenderUtil.renderTimeAndCommentFlag(context, item, holder.itemTime, holder.itemComment, isTagShow || isNamingAdv);
            ChannelItemRenderUtil.bindCommentClick(context, item, holder.leftText, channel, convertView, position, holder.itemComment);
        }

        ChannelItemRenderUtil.renderFmIcon(item, holder.fmIcon);
        ChannelItemRenderUtil.renderSlideCount(item, holder.slideDescription);
        ChannelItemRenderUtil.renderSubscribeHeader(context, item, holder.itemHeader, channel, position);
        // Schedules the line-count layout pass; it runs after this method returns, not inline.
        bindTextLayout(context, convertView, holder, position, item, channel);
        boolean isChannelItemBean = item instanceof ChannelItemBean;
        if (isChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) item;
            ChannelItemRenderUtil.renderSummary(context, bean, position, channel, holder.summaryOrCommentLayout, holder.summaryOrCommentText);
        }
        ChannelItemRenderUtil.reportAdPv(item, channel);

        ChannelItemRenderUtil.renderVote(item, holder.leftText, channel, position, holder.pkLayoutContainer, 0, 13);

        TextViewUtil.adjustLineSpacing(holder.leftText);
        // The theme comes last so its colors and backgrounds override what the earlier render
        // calls set on the same views, such as the title color.
        if (isChannelItemBean) {
            ChannelItemBean channelItemBean = (ChannelItemBean) item;
            applyItemTheme(channelItemBean, holder, context);
        } else {
            applyDefaultTheme(item, holder, context);
        }
    }

    private void bindTextLayout(final Context context, final View convertView, final NormalChannelViewHolder holder, final int position, final Object item, final Channel channel) {
        // Non-bean items return before the feedback views are reset, so those keep their
        // visibility from a previous bind.
        if (!(item instanceof ChannelItemBean)) {
            return;
        }

        //init visible
        holder.feedbackBottomClickArea.setVisibility(View.GONE);
        // Holders are reused, so every feedback view is hidden first; adjustByLineCount later
        // shows only the one its branch needs.
        holder.feedbackLeftImage.setVisibility(View.GONE);
        holder.feedbackLeftClickArea.setVisibility(View.GONE);

        final ChannelItemBean bean = (ChannelItemBean) item;
        // The bean is stored as the view tag so the deferred runnable can detect that the holder
        // was rebound in the meantime.
        holder.leftText.setTag(bean);
        holder.feedbackLeftImage.setVisibility(View.VISIBLE);
        //控件初始化完成，才能获取父容器的高度
        holder.leftText.post(new Runnable() {
            @Override
            public void run() {
                // getLineCount is only meaningful after layout, hence the post instead of a direct
                // call.
                adjustByLineCount(holder, bean, context, channel, convertView, position);
            }
        });
    }

    private void adjustByLineCount(final NormalChannelViewHolder holder, final ChannelItemBean bean, final Context context,
                                   final Channel channel, final View convertView, final int position) {
        // Identity check: if the view was recycled for another bean before this ran, the stale
        // layout is skipped.
        if (holder.leftText.getTag() != bean) {
            return;
        }
        // Only 1, 2 or 3 lines have a branch; any other count, for example 0 if layout has not
        // happened, only reapplies the unchanged params.
        int lineCount = holder.leftText.getLineCount();
        if (null != holder.leftItemWrapper) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.leftItemWrapper.getLayoutParams();
            final int bottomPadding = (int) context.getResources().getDimension(R.dimen.item_top_bottom_padding);
            if (lineCount == 1) { // 单行
                // With one line the wrapper fills the row height, so the tag placed with
                // ALIGN_PARENT_BOTTOM sits at the row's bottom edge.
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                holder.topWrapper.setPadding(holder.topWrapper.getPaddingLeft(), holder.topWrapper.getPaddingTop(), holder.topWrapper.getPaddingRight(), bottomPadding);

                placeTagView(context, holder, false);

                holder.feedbackLeftClickArea.setVisibility(View.VISIBLE);
                // The popup is set up only for a non-null channel with a non-empty id that allows
                // negative feedback; otherwise the feedback image set visible in bindTextLayout is
                // hidden again.
                if (channel != null && !TextUtils.isEmpty(channel.getId()) && channel.isShowNegativeFeedback()){
                    NegativeFeedbackPopup.obtain(context).setCallback(getListener(channel)).setRootView(convertView).setAnchorView(holder.feedbackLeftImage).setDislikeView(holder.feedbackLeftClickArea)
                            .setPosition(position).setChannel(channel).setItem(bean).show();
                }else {
                    holder.feedbackLeftImage.setVisibility(View.GONE);
                }
            } else if (lineCount == 2) {
                // Two lines fill the height only on foldable devices and wrap content elsewhere;
                // the tag still goes inside the wrapper.
                params.height = DeviceInfoUtils.isFoldableDevice() ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT;

                holder.topWrapper.setPadding(holder.topWrapper.getPaddingLeft(), holder.topWrapper.getPaddingTop(), holder.topWrapper.getPaddingRight(), bottomPadding);
                placeTagView(context, holder, false);
                holder.feedbackLeftClickArea.setVisibility(View.VISIBLE);
                if (channel != null && !TextUtils.isEmpty(channel.getId()) && channel.isShowNegativeFeedback()){
                    NegativeFeedbackPopup.obtain(context).setCallback(getListener(channel)).setRootView(convertView).setAnchorView(holder.feedbackLeftImage)
                            .setDislikeView(holder.feedbackLeftClickArea).setPosition(position).setChannel(channel).setItem(bean).show();
                }else {
                    holder.feedbackLeftImage.setVisibility(View.GONE);
                }
            } else if (lineCount == 3) {
                params.height = DeviceInfoUtils.isFoldableDevice() ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT;
                // Three lines drop the wrapper's bottom padding to zero and move the tag below the
                // top wrapper. The bottom click area is used as the dislike view instead of the
                // left one.
                holder.topWrapper.setPadding(holder.topWrapper.getPaddingLeft(), holder.topWrapper.getPaddingTop(), holder.topWrapper.getPaddingRight(), 0);
                placeTagView(context, holder, true);
                holder.feedbackBottomClickArea.setVisibility(View.VISIBLE);
                if (channel != null && !TextUtils.isEmpty(channel.getId()) && channel.isShowNegativeFeedback()){
                    NegativeFeedbackPopup.obtain(context).setCallback(getListener(channel)).setRootView(convertView).setAnchorView(holder.feedbackLeftImage)
                            .setDislikeView(holder.feedbackBottomClickArea).setPosition(position).setChannel(channel).setItem(bean).show();
                }else {
                    holder.feedbackLeftImage.setVisibility(View.GONE);
                }
            }
            // params was changed in place; setting it again makes the change take effect on the
            // next layout.
            holder.leftItemWrapper.setLayoutParams(params);
        }
    }

    /**
     * Moves tagLayout between rootLayout and leftItemWrapper depending on title length. It must be
     * detached from its current parent first, because addView on a view that already has a parent
     * throws IllegalStateException.
     */
    private void placeTagView(Context context, NormalChannelViewHolder holder, boolean multieLine) {
        ((ViewGroup) holder.tagLayout.getParent()).removeView(holder.tagLayout);
        // Fresh params on each call mean rules from an earlier placement, such as BELOW the title,
        // do not carry over.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (multieLine) {
            // Multi-line placement puts the tag under the whole top wrapper with side padding
            // margins, 8dp above and 10dp below.
            params.addRule(RelativeLayout.BELOW, R.id.channel_list_top_wrapper);

            params.leftMargin = (int) context.getResources().getDimension(R.dimen.channle_list_new_item_padding_left_right);
            params.rightMargin = (int) context.getResources().getDimension(R.dimen.channle_list_new_item_padding_left_right);
            params.topMargin = DeviceInfoUtils.dpToPx(context, 8.0F);
            params.bottomMargin = DeviceInfoUtils.dpToPx(context, 10.0F);
            holder.tagLayout.setLayoutParams(params);
            holder.rootLayout.addView(holder.tagLayout);
        } else {
            // Single- or two-line placement puts the tag under the title, pinned to the wrapper's
            // bottom, with 12dp above.
            params.addRule(RelativeLayout.BELOW, R.id.channel_left_text);
            params.topMargin = DeviceInfoUtils.dpToPx(context, 12.0F);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.tagLayout.setLayoutParams(params);
            holder.leftItemWrapper.addView(holder.tagLayout);
            //add feedbackview
            params = (RelativeLayout.LayoutParams) holder.feedbackLeftClickArea.getLayoutParams();
            ((ViewGroup)holder.feedbackLeftClickArea.getParent()).removeView(holder.feedbackLeftClickArea);
            // The feedback area keeps its existing params, which must be RelativeLayout params for
            // this cast. Adding the same rules again on later binds leaves them unchanged.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.feedbackLeftClickArea.setLayoutParams(params);
            holder.leftItemWrapper.addView(holder.feedbackLeftClickArea);
        }
    }

    /**
     * Dark style applies only when the item is in night mode, is an ad or has type "advert", and
     * has a non-null style whose view is "titleimg"; every other case uses the default theme.
     */
    private void applyItemTheme(ChannelItemBean channelItemBean, NormalChannelViewHolder holder, Context context) {
        // dark style for night-mode title-image ads
        if (channelItemBean.isItemNight() && (channelItemBean.isAd() || "advert".equals(channelItemBean.getType())) && channelItemBean.getStyle() != null && "titleimg".equals(channelItemBean.getStyle().getView())) {
            // The dark style hides the divider; the default theme makes it visible again, so
            // recycled rows switch back correctly.
            holder.bottomDividerLine.setVisibility(View.GONE);
            holder.rightImage.setStrokeColor(context.getResources().getColor(R.color.color_313133));
            holder.leftText.setTextColor(context.getResources().getColor(R.color.color_CFCFD1));
            holder.advLabel.setTextColor(context.getResources().getColor(R.color.color_626266));
            holder.advLabel.setBackground(context.getResources().getDrawable(R.drawable.dark_adv_round_corner_normal));
            holder.newItemWrapper.setBackground(context.getResources().getDrawable(R.drawable.dark_channel_list_new_selector));
            holder.feedbackLeftImage.setImageResource(R.drawable.dark_ifeng_hot_item_del);
        } else {
            applyDefaultTheme(channelItemBean, holder, context);
        }
    }

    /**
     * Resets every view the dark style touches, so a row reused after showing a dark ad returns to
     * normal.
     */
    private void applyDefaultTheme(Object item, NormalChannelViewHolder holder, Context context) {
        holder.bottomDividerLine.setVisibility(View.VISIBLE);
        if (item instanceof ChannelItemBean) {
            // Only bean items get a title color here; other items keep the color the title
            // renderer set.
            holder.leftText.setTextColor(((ChannelItemBean)item).getTitleColor(context));
        }
        holder.advLabel.setTextColor(context.getResources().getColor(R.color.day_9E9E9E_night_626266));
        holder.advLabel.setBackground(context.getResources().getDrawable(R.drawable.adv_round_corner_normal));
        holder.newItemWrapper.setBackground(context.getResources().getDrawable(R.drawable.channel_list_new_selector));
        holder.feedbackLeftImage.setImageResource(R.drawable.ifeng_hot_item_del);
        // hasDivider is inherited; INVISIBLE keeps the divider's space while hiding it, and
        // otherwise renderBottomDivider decides per item.
        if (this.hasDivider) {
            holder.bottomDividerLine.setVisibility(View.INVISIBLE);
        } else {
            ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, item);
        }
    }

    @Override
    public int getViewType() {
        // The layout resource id is also the view type key.
        return R.layout.channel_list_new_normal;
    }
}
