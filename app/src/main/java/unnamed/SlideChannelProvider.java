/*
 * Renders a feed row that uses the channel_list_new_slide layout. renderItem casts the generic
 * holder to SlideChannelViewHolder and passes it to bindSlideItem. bindSlideItem fills the label,
 * summary, images, sponsor, tag, title, time and comment row, counters, delete button, header and
 * live tag, mostly through ChannelItemRenderUtil helpers. Whether the top tag is visible decides
 * whether the tag row or the ad icon is shown, and how the title is rendered. Afterwards, spacing
 * is adjusted for related-video items and applyAdNightStyle picks dark or normal colours.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.RecomTag;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.SlideChannelViewHolder;

public class SlideChannelProvider extends ChannelRenderHandler {


    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder baseChannelViewHolder, int position, Object itemValue, Channel channel) {
        // The cast assumes the holder was built by this provider's createViewHolder; a holder of
        // any other type throws ClassCastException here.
        bindSlideItem(context, convertView, (SlideChannelViewHolder) baseChannelViewHolder, position, itemValue, channel);
    }


    @Override
    public int getViewType() {
        // The layout resource id is returned as the view type, so every row rendered by this
        // provider shares that type value.
        return R.layout.channel_list_new_slide;
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View view) {
        return findHeaderLayout(view);
    }

    /**
     * Builds the concrete holder that bindSlideItem expects; createViewHolder forwards here.
     */
    public SlideChannelViewHolder findHeaderLayout(View view) {
        return new SlideChannelViewHolder(view);
    }

    public void bindSlideItem(final Context context, final View convertView, SlideChannelViewHolder viewHolder,
                              int position, Object itemValue, final Channel channel) {

        // The cast runs before any check, so a value of another type throws here, while a null
        // value gives a null item.
        final ChannelItemBean item = (ChannelItemBean) itemValue;
        // The top label and summary are rendered only when both the holder and the value are
        // present.
        if (viewHolder != null && itemValue != null) {
            ChannelItemRenderUtil.renderTopLabel(context, itemValue, position, channel, viewHolder.topLabelLayout, viewHolder.topLabelIcon, viewHolder.topLabelArrow, viewHolder.topLabelTitle);
            ChannelItemRenderUtil.renderSummary(context, item, position, channel, viewHolder.summaryOrCommentLayout, viewHolder.summaryOrCommentText);
        }
        // Records this handler's channelName on the item as its page id before the click binding
        // below.
        item.setPageid(channelName);
        // When there is no holder, null is passed in place of the title view.
        ChannelItemRenderUtil.bindAdClick(context, itemValue, viewHolder != null ? viewHolder.leftText : null, channel, convertView, position);
        //底部列表两图：图片
        ChannelItemRenderUtil.renderSlideImages(itemValue, context, viewHolder, channel);
        //赞助商
        boolean isSponsor = ChannelItemRenderUtil.renderSponsor(context, itemValue, viewHolder.namingAdvIcon, viewHolder.sourceIconLayout, viewHolder.sourceIcon, viewHolder.sourceText);

        // The top tag is read once and drives three later choices: tag row or ad icon, plain or
        // tagged title, and the flag passed to the time row.
        RecomTag topTag = ChannelItemRenderUtil.getTopTag(itemValue);
        boolean showTopTag = ChannelItemRenderUtil.isTagVisible(topTag);
        // A visible tag takes the place of both the spread placeholder and the ad label, so those
        // are hidden. Otherwise the tag row is hidden and the ad icon comes from item.getIcon().
        if (showTopTag) {
            ChannelItemRenderUtil.renderTag(topTag, viewHolder.recomReasonLayout, viewHolder.recomReasonIcon, viewHolder.recomReasonName);
            viewHolder.spreadPlaceholder.setVisibility(View.GONE);
            viewHolder.advLabel.setVisibility(View.GONE);
        } else {
            if (item != null) {
                ChannelItemRenderUtil.renderAdIcon(viewHolder.advLabel, item.getIcon());
            }
            viewHolder.recomReasonLayout.setVisibility(View.GONE);
        }
        //标题
        if (!showTopTag && topTag != null && !TextUtils.isEmpty(topTag.getText())) {
            // Reached only when a tag with text exists but isTagVisible rejected it, so the tag
            // text is merged into the title instead of getting its own row.
            ChannelItemRenderUtil.renderTitleWithTag(context, itemValue, viewHolder.leftText, topTag);
        } else {
            ChannelItemRenderUtil.renderTitle(context, itemValue, viewHolder.leftText);
        }

        //时间、图片评论数
        ChannelItemRenderUtil.renderTimeAndCommentFlag(context, itemValue, viewHolder.leftMessage, viewHolder.leftComment, isSponsor && showTopTag);
        //评论点击事件
        ChannelItemRenderUtil.bindCommentClick(context, itemValue, viewHolder.leftText, channel, convertView, position, viewHolder.leftComment);
        //渲染数字信息
        ChannelItemRenderUtil.renderSlideCount(itemValue, viewHolder.slideImageNumText);
        // The delete button's callback is the listener this handler keeps for the channel.
        ChannelItemRenderUtil.bindDeleteButton(getListener(channel), convertView, itemValue, context, position, channel);
        //栏目
        ChannelItemRenderUtil.renderSubscribeHeader(context, itemValue, viewHolder.itemHeader, channel, position);
        //middle图直播标签
        ChannelItemRenderUtil.renderBigImgLiveTag(context, itemValue, viewHolder.spreadPlaceholder, viewHolder.bigImgLivingTag, viewHolder.livingTagGifIcon, viewHolder.livingTagTime, viewHolder
                .sourceText, viewHolder.imageNumContainer, viewHolder.slideImageNumText, viewHolder.bigImgLiveContainer, viewHolder.sourceIconLayout);

        // reset runs only while isEnabled() holds; through the override below it also reports the
        // ad page view.
        if (isEnabled()) {
            reset(itemValue, channel);
        }

        if (item != null) {
            // Related-video items get a top margin on the thumbnails, extra bottom padding and a
            // smaller title, all taken from the video-list dimens. Other items get the slide
            // bottom padding.
            if (item.isRelatedVideo()) {
                RelativeLayout.LayoutParams re = (RelativeLayout.LayoutParams) viewHolder.thumbnailsContainer.getLayoutParams();
                re.topMargin = (int) context.getResources().getDimension(R.dimen.video_list_new_item_text_margin_top_bottom);
                viewHolder.thumbnailsContainer.setLayoutParams(re);
                viewHolder.container.setPadding(viewHolder.container.getPaddingLeft(), viewHolder.container.getPaddingTop(), viewHolder.container.getPaddingRight(),
                        (int) context.getResources().getDimension(R.dimen.video_list_new_item_text_margin_top_bottom));
                // COMPLEX_UNIT_PX is used because getDimension already returns pixels; passing sp
                // here would scale the size a second time.
                viewHolder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.video_list_new_message_title_size_small));
            } else {
                RelativeLayout.LayoutParams re = (RelativeLayout.LayoutParams) viewHolder.thumbnailsContainer.getLayoutParams();
                viewHolder.thumbnailsContainer.setLayoutParams(re);
                viewHolder.container.setPadding(viewHolder.container.getPaddingLeft(), viewHolder.container.getPaddingTop(), viewHolder.container.getPaddingRight(),
                        (int) context.getResources().getDimension(R.dimen.channel_list_new_item_slide_padding_bottom));
            }
        }
        TextViewUtil.applyTitleStyle(viewHolder.leftText);
        applyAdNightStyle(item, viewHolder, context);

        ChannelItemRenderUtil.renderVote(itemValue, viewHolder.leftText, channel, position, viewHolder.pkLayoutContainer, 0, 13);
    }


    /**
     * Slideimg元素分隔线
     */
    private void applyAdNightStyle(ChannelItemBean item, SlideChannelViewHolder holder, Context context) {
        // Dark styling applies only to a night-mode item that is an ad, by flag or by type
        // "advert", and whose style view is "slideimg". For example, a night ad with view
        // "slideimg" loses its divider and gets dark strokes, text and backgrounds, while the same
        // ad with any other view goes to the else branch.
        if (item.isItemNight() && (item.isAd() || "advert".equals(item.getType()))
                && item.getStyle() != null && "slideimg".equals(item.getStyle().getView())) {
            //隐藏slideimgBottomDivider和divider
            holder.bottomDividerLine.setVisibility(View.GONE);
            holder.smallThumb1.setStrokeColor(context.getResources().getColor(R.color.color_313133));
            holder.smallThumb2.setStrokeColor(context.getResources().getColor(R.color.color_313133));
            holder.smallThumb3.setStrokeColor(context.getResources().getColor(R.color.color_313133));
            holder.leftText.setTextColor(context.getResources().getColor(R.color.color_CFCFD1));
            holder.advLabel.setTextColor(context.getResources().getColor(R.color.color_626266));
            holder.advLabel.setBackground(context.getResources().getDrawable(R.drawable.dark_adv_round_corner_normal));
            holder.container.setBackground(context.getResources().getDrawable(R.drawable.dark_channel_list_new_selector));
            holder.deleteIcon.setImageResource(R.drawable.dark_ifeng_hot_item_del);

        } else {
            // The divider, title, ad label, container and delete icon are set again here, so a
            // recycled holder does not keep values from a dark ad.
            holder.bottomDividerLine.setVisibility(View.VISIBLE);
            holder.leftText.setTextColor(item.getTitleColor(context));
            holder.advLabel.setTextColor(context.getResources().getColor(R.color.day_9E9E9E_night_626266));
            holder.advLabel.setBackground(context.getResources().getDrawable(R.drawable.adv_round_corner_normal));
            holder.container.setBackground(context.getResources().getDrawable(R.drawable.channel_list_new_selector));
            holder.deleteIcon.setImageResource(R.drawable.ifeng_hot_item_del);
            // When the inherited hasDivider flag is set, the line stays INVISIBLE and keeps its
            // space; otherwise renderBottomDivider decides for each item.
            if (hasDivider) {
                holder.bottomDividerLine.setVisibility(View.INVISIBLE);
            } else {
                ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, item);
            }
        }
    }


    @Override
    public void reset(Object itemValue, Channel channel) {
        // The superclass reset runs first, then the ad page view is reported for the same item and
        // channel.
        super.reset(itemValue, channel);
        ChannelItemRenderUtil.reportAdPv(itemValue, channel);
    }
}
