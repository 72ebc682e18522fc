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

/**
 * Renders the slide-image channel item in the layout returned by getViewType. Most of its parts
 * are delegated to ChannelItemRenderUtil.
 */
public class SlideChannelProvider extends ChannelRenderHandler {


    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder baseChannelViewHolder, int position, Object itemValue, Channel channel) {
        bindSlideItem(context, convertView, (SlideChannelViewHolder) baseChannelViewHolder, position, itemValue, channel);
    }


    @Override
    public int getViewType() {
        return R.layout.channel_list_new_slide;
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View view) {
        return findHeaderLayout(view);
    }

    public SlideChannelViewHolder findHeaderLayout(View view) {
        return new SlideChannelViewHolder(view);
    }

    public void bindSlideItem(final Context context, final View convertView, SlideChannelViewHolder viewHolder,
                              int position, Object itemValue, final Channel channel) {

        // A null itemValue casts to a null item without error. Only the top label and summary
        // rendering just below check for null.
        final ChannelItemBean item = (ChannelItemBean) itemValue;
        if (viewHolder != null && itemValue != null) {
            ChannelItemRenderUtil.renderTopLabel(context, itemValue, position, channel, viewHolder.topLabelLayout, viewHolder.topLabelIcon, viewHolder.topLabelDivider, viewHolder.topLabelText);
            ChannelItemRenderUtil.renderSummary(context, item, position, channel, viewHolder.summaryLayout, viewHolder.summaryText);
        }
        item.setPageid(channelName);
        ChannelItemRenderUtil.bindAdClick(context, itemValue, viewHolder != null ? viewHolder.title : null, channel, convertView, position);
        //底部列表两图：图片
        ChannelItemRenderUtil.renderSlideImages(itemValue, context, viewHolder, channel);
        //赞助商
        boolean isSponsor = ChannelItemRenderUtil.renderSponsor(context, itemValue, viewHolder.sponsorLayout, viewHolder.sponsorLabel, viewHolder.sponsorName, viewHolder.sponsorIcon);

        RecomTag topTag = ChannelItemRenderUtil.getTopTag(itemValue);
        boolean showTopTag = ChannelItemRenderUtil.isTagVisible(topTag);
        // When the top tag shows as its own badge, the live and ad tags are hidden. Otherwise the
        // ad icon is rendered and the recom tag layout is hidden. renderBigImgLiveTag runs later
        // and may set the live tag again.
        if (showTopTag) {
            ChannelItemRenderUtil.renderTag(topTag, viewHolder.recomTagLayout, viewHolder.recomTagIcon, viewHolder.recomTagText);
            viewHolder.liveTagLayout.setVisibility(View.GONE);
            viewHolder.adTag.setVisibility(View.GONE);
        } else {
            if (item != null) {
                ChannelItemRenderUtil.renderAdIcon(viewHolder.adTag, item.getIcon());
            }
            viewHolder.recomTagLayout.setVisibility(View.GONE);
        }
        //标题
        if (!showTopTag && topTag != null && !TextUtils.isEmpty(topTag.getText())) {
            ChannelItemRenderUtil.renderTitleWithTag(context, itemValue, viewHolder.title, topTag);
        } else {
            ChannelItemRenderUtil.renderTitle(context, itemValue, viewHolder.title);
        }

        //时间、图片评论数
        ChannelItemRenderUtil.renderTimeAndCommentFlag(context, itemValue, viewHolder.timeText, viewHolder.commentCount, isSponsor && showTopTag);
        //评论点击事件
        ChannelItemRenderUtil.bindCommentClick(context, itemValue, viewHolder.title, channel, convertView, position, viewHolder.commentCount);
        //渲染数字信息
        ChannelItemRenderUtil.renderSlideCount(itemValue, viewHolder.slideCountText);
        ChannelItemRenderUtil.bindDeleteButton(getListener(channel), convertView, itemValue, context, position, channel);
        //栏目
        ChannelItemRenderUtil.renderColumnLabel(context, itemValue, viewHolder.columnLabel, channel, position);
        //middle图直播标签
        ChannelItemRenderUtil.renderBigImgLiveTag(context, itemValue, viewHolder.liveTagLayout, viewHolder.liveTagIcon, viewHolder.liveTagText, viewHolder.liveTagBackground, viewHolder
                .sponsorIcon, viewHolder.liveStatusText, viewHolder.slideCountText, viewHolder.infoLayout, viewHolder.sponsorLabel);

        // The overridden reset below also reports an ad page view, so that report happens only
        // while the handler is enabled.
        if (isEnabled()) {
            reset(itemValue, channel);
        }

        // A related-video item uses the video spacing for the image top margin and the content
        // bottom padding, and a smaller title size. Other items get the slide bottom padding.
        if (item != null) {
            if (item.isRelatedVideo()) {
                RelativeLayout.LayoutParams re = (RelativeLayout.LayoutParams) viewHolder.imageLayout.getLayoutParams();
                re.topMargin = (int) context.getResources().getDimension(R.dimen.video_list_new_item_text_margin_top_bottom);
                viewHolder.imageLayout.setLayoutParams(re);
                viewHolder.contentLayout.setPadding(viewHolder.contentLayout.getPaddingLeft(), viewHolder.contentLayout.getPaddingTop(), viewHolder.contentLayout.getPaddingRight(),
                        (int) context.getResources().getDimension(R.dimen.video_list_new_item_text_margin_top_bottom));
                viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.video_list_new_message_title_size_small));
            } else {
                RelativeLayout.LayoutParams re = (RelativeLayout.LayoutParams) viewHolder.imageLayout.getLayoutParams();
                viewHolder.imageLayout.setLayoutParams(re);
                viewHolder.contentLayout.setPadding(viewHolder.contentLayout.getPaddingLeft(), viewHolder.contentLayout.getPaddingTop(), viewHolder.contentLayout.getPaddingRight(),
                        (int) context.getResources().getDimension(R.dimen.channel_list_new_item_slide_padding_bottom));
            }
        }
        // This runs before applyAdNightStyle, so the title color set there is the last one
        // applied.
        TextViewUtil.applyTitleStyle(viewHolder.title);
        applyAdNightStyle(item, viewHolder, context);

        ChannelItemRenderUtil.renderVote(itemValue, viewHolder.title, channel, position, viewHolder.voteLayout, 0, 13);
    }


    /**
     * Slideimg元素分隔线
     */
    private void applyAdNightStyle(ChannelItemBean item, SlideChannelViewHolder holder, Context context) {
        if (item.isItemNight() && (item.isAd() || "advert".equals(item.getType()))
                && item.getStyle() != null && "slideimg".equals(item.getStyle().getView())) {
            //隐藏slideimgBottomDivider和divider
            holder.bottomDivider.setVisibility(View.GONE);
            holder.firstImage.setStrokeColor(context.getResources().getColor(R.color.color_313133));
            holder.secondImage.setStrokeColor(context.getResources().getColor(R.color.color_313133));
            holder.thirdImage.setStrokeColor(context.getResources().getColor(R.color.color_313133));
            holder.title.setTextColor(context.getResources().getColor(R.color.color_CFCFD1));
            holder.adTag.setTextColor(context.getResources().getColor(R.color.color_626266));
            holder.adTag.setBackground(context.getResources().getDrawable(R.drawable.dark_adv_round_corner_normal));
            holder.itemContainer.setBackground(context.getResources().getDrawable(R.drawable.dark_channel_list_new_selector));
            holder.deleteButton.setImageResource(R.drawable.dark_ifeng_hot_item_del);

        } else {
            holder.bottomDivider.setVisibility(View.VISIBLE);
            holder.title.setTextColor(item.getTitleColor(context));
            holder.adTag.setTextColor(context.getResources().getColor(R.color.day_9E9E9E_night_626266));
            holder.adTag.setBackground(context.getResources().getDrawable(R.drawable.adv_round_corner_normal));
            holder.itemContainer.setBackground(context.getResources().getDrawable(R.drawable.channel_list_new_selector));
            holder.deleteButton.setImageResource(R.drawable.ifeng_hot_item_del);
            // With hasDivider the divider keeps its space but is not drawn. Otherwise
            // renderBottomDivider decides per item.
            if (hasDivider) {
                holder.bottomDivider.setVisibility(View.INVISIBLE);
            } else {
                ChannelItemRenderUtil.renderBottomDivider(holder.bottomDivider, item);
            }
        }
    }


    /**
     * Keeps the base reset behaviour and then adds the ad page-view report.
     */
    @Override
    public void reset(Object itemValue, Channel channel) {
        super.reset(itemValue, channel);
        ChannelItemRenderUtil.reportAdPv(itemValue, channel);
    }
}
