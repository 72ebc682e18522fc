/*
 * Binds a multi-image gallery entry to its row. renderItem casts the holder and delegates to
 * bindSlideView, which works through numbered steps: ad click, images, sponsor, recommendation
 * tag, title, time and comment, image count, dividers, headers, live tag, spacing and vote. The
 * flag returned by the sponsor step and the tag visibility are computed once and feed later steps.
 * When isEnabled() is true, each bind also runs the overridden reset, which calls the base reset
 * and then reports an ad page view.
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

/**
 * 图集频道样式
 */
public class SlideChannelRenderer extends ChannelRenderHandler {

    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder holder, int pos, Object item, Channel channel) {
        bindSlideView(context, convertView, (SlideChannelViewHolder) holder, pos, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    public SlideChannelViewHolder findHeaderLayout(View convertView) {
        return new SlideChannelViewHolder(convertView);
    }

    public void bindSlideView(Context context, View convertView, SlideChannelViewHolder holder, int pos, Object item, Channel channel) {
        // item must be a non-null ChannelItemBean. The cast runs before the null check, and bean
        // is used without a guard when the page id is set below.
        ChannelItemBean bean = (ChannelItemBean) item;
        // This guard covers only the top label and summary; the later steps read holder fields
        // directly.
        if (holder != null && item != null) {
            ChannelItemRenderUtil.renderTopLabel(context, item, pos, channel, holder.topLabelLayout, holder.topLabelIcon, holder.topLabelArrow, holder.topLabelTitle);
            ChannelItemRenderUtil.renderSummary(context, bean, pos, channel, holder.summaryOrCommentLayout, holder.summaryOrCommentText);
        }
        // channelName is not declared in this class, so it comes from ChannelRenderHandler; every
        // bound item is stamped with it.
        bean.setPageid(channelName);
        //1、 设置广告的占位链接
        ChannelItemRenderUtil.bindAdClick(context, item, holder != null ? holder.leftText : null, channel, convertView, pos);
        //2、多图的展示
        ChannelItemRenderUtil.renderSlideImages(item, context, holder, channel);
        //3、赞助的展示和数据填充
        boolean isVideoTagVisable = ChannelItemRenderUtil.renderSponsor(context, item, holder.namingAdvIcon, holder.sourceIconLayout, holder.sourceIcon, holder.sourceText);
        RecomTag recomTag = ChannelItemRenderUtil.getTopTag(item);
        boolean showRecomTag = ChannelItemRenderUtil.isTagVisible(recomTag);
        // When the tag is shown, the spread placeholder and ad label are hidden so only the tag
        // occupies that spot. Otherwise the ad icon is drawn from the bean's icon and the tag
        // layout is hidden.
        if (showRecomTag) {
            ChannelItemRenderUtil.renderTag(recomTag, holder.recomReasonLayout, holder.recomReasonIcon, holder.recomReasonName);
            holder.spreadPlaceholder.setVisibility(View.GONE);
            holder.advLabel.setVisibility(View.GONE);
        } else {
            if (bean != null) {
                ChannelItemRenderUtil.renderAdIcon(holder.advLabel, bean.getIcon());
            }
            holder.recomReasonLayout.setVisibility(View.GONE);
        }
        //4、标题数据填充
        if (!showRecomTag && recomTag != null && !TextUtils.isEmpty(recomTag.getText())) {
            ChannelItemRenderUtil.renderTitleWithTag(context, item, holder.leftText, recomTag);
        } else {
            ChannelItemRenderUtil.renderTitle(context, item, holder.leftText);
        }
        //5、 时间的展示和数据填充
        ChannelItemRenderUtil.renderTimeAndCommentFlag(context, item, holder.leftMessage, holder.leftComment, isVideoTagVisable && showRecomTag);
        ChannelItemRenderUtil.bindCommentClick(context, item, holder.leftText, channel, convertView, pos, holder.leftComment);
        //6、多图的数量的展示
        ChannelItemRenderUtil.renderSlideCount(item,  holder.slideImageNumText);
        ChannelItemRenderUtil.renderTopDivider(holder.topDividerLine, item);
        ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, item);
        ChannelItemRenderUtil.bindDeleteButton(getListener(channel), convertView, item, context, pos, channel);
        ChannelItemRenderUtil.renderColumnLabel(context, item, holder.squareItemHeader, channel, pos);
        ChannelItemRenderUtil.renderSubscribeHeader(context,item, holder.itemHeader, channel, pos);
        ChannelItemRenderUtil.renderBigImgLiveTag(context, item,holder.spreadPlaceholder, holder.bigImgLivingTag,holder.livingTagGifIcon,holder.livingTagTime, holder.sourceText, holder.imageNumContainer, holder.slideImageNumText, holder.bigImgLiveContainer, holder.sourceIconLayout);
        // Because this sits inside the bind, the ad page view reported by reset fires on every
        // bind while the renderer is enabled.
        if (isEnabled()) {
            reset(item, channel);
        }
        if (bean!=null){
            // Related-video items get a larger title top margin, a video-sized bottom padding and
            // a smaller title size. Other items get the slide bottom padding, so a recycled row
            // that last showed a related video has its normal padding restored.
            if(bean.isRelatedVideo()){
                RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)holder.titleLayout.getLayoutParams();
                layoutParams.topMargin=(int) context.getResources().getDimension(R.dimen.video_list_new_item_text_margin_top_bottom);
                holder.titleLayout.setLayoutParams(layoutParams);
                holder.container.setPadding(holder.container.getPaddingLeft(),holder.container.getPaddingTop(),holder.container.getPaddingRight(),(int) context.getResources().getDimension(R.dimen.video_list_new_item_text_margin_top_bottom));
                // COMPLEX_UNIT_PX is used because getDimension already returns pixels.
                holder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.video_list_new_message_title_size_small));
            } else{
                RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)holder.titleLayout.getLayoutParams();
                holder.titleLayout.setLayoutParams(layoutParams);
                holder.container.setPadding(holder.container.getPaddingLeft(),holder.container.getPaddingTop(),holder.container.getPaddingRight(),(int) context.getResources().getDimension(R.dimen.channel_list_new_item_slide_padding_bottom));
            }
        }
        TextViewUtil.updateTitleStyle(holder.leftText);
        //投票数展示
        ChannelItemRenderUtil.renderVote(item, holder.leftText, channel, pos, holder.pkLayoutContainer, 0, 13);

    }

    /**
     * The base reset runs first, then an ad page view is reported for the item and channel.
     * bindSlideView calls this whenever isEnabled() is true.
     */
    @Override
    public void reset(Object item, Channel channel) {
        super.reset(item, channel);
        ChannelItemRenderUtil.reportAdPv(item, channel);
    }

    @Override
    public int getViewType() {
        return R.layout.channel_square_list_new_slide;
    }

}
