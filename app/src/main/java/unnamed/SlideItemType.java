/*
 * Binds a photo-gallery row: up to three thumbnails from the item's style images, plus top label,
 * summary, sponsor banner, tag or ad label, title, time and comment, slide count, divider and
 * subscribe header. All parts are filled through ChannelItemRenderUtil. data is expected to be a
 * ChannelItemBean, because it is cast before any check. The ad page-view report is done in the
 * overridden reset, which bindSlideItem calls only while isEnabled() is true.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.RecomTag;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.SlideChannelViewHolder;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.ArrayList;

/**
 * 图集item
 */
public class SlideItemType extends ChannelRenderHandler {
    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder holder, int position, Object data, Channel channel) {
        bindSlideItem(context, convertView, (SlideChannelViewHolder) holder, position, data, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    @Override
    public int getViewType() {
        return R.layout.doc_relative_new_slide;
    }

    public SlideChannelViewHolder findHeaderLayout(View convertView) {
        return new SlideChannelViewHolder(convertView);
    }

    public void bindSlideItem(Context context, View convertView, SlideChannelViewHolder holder, int position, Object data, Channel channel) {
        ChannelItemBean channelItemBean = (ChannelItemBean) data;
        // The top label and the summary are rendered only when both holder and data are non-null;
        // the steps after this block have no such check.
        if (holder != null && data != null) {
            //top label
            ChannelItemRenderUtil.renderTopLabel(context, data, position, channel, holder.topLabelLayout, holder.topLabelIcon,
                    holder.topLabelArrow, holder.topLabelTitle);
            //摘要或神评论
            ChannelItemRenderUtil.renderSummary(context, channelItemBean, position, channel, holder.summaryOrCommentLayout, holder.summaryOrCommentText);
        }
        ChannelItemRenderUtil.bindAdClick(context, data, holder.leftText, channel, convertView, position);
        //图集图片
        holder.typeIcon.setVisibility(View.GONE);
        holder.bigThumbnailLayout.setVisibility(View.GONE);
        holder.thumbnailsContainer.setVisibility(View.VISIBLE);
        ArrayList<String> imgs = channelItemBean.getStyle().getImages();
        // The loop covers at most the container's first three children and stops at the first
        // missing one. Slots past the image count get the default drawable, so 2 images fill
        // children 0 and 1 by URL and child 2 gets the default. Only GalleryListRecyclingImageView
        // children take a URL.
        for (int i = 0; i < 3; i++) {
            ImageView item = (ImageView) holder.thumbnailsContainer.getChildAt(i);
            ChannelItemRenderUtil.applyImageThemeWithContext(context, item);
            if (item == null) {
                break;
            }
            if (imgs != null && i < imgs.size()) {
                if (item instanceof GalleryListRecyclingImageView) {
                    ((GalleryListRecyclingImageView) item).setImageUrl(imgs.get(i));
                }
            } else {
                item.setImageResource(R.drawable.ifeng_hot_list_new_default_normal);
            }
        }
        //顶部banner，例如广告等等
        boolean hasSponsor = ChannelItemRenderUtil.renderSponsor(context, data, holder.namingAdvIcon, holder.sourceIconLayout, holder.sourceIcon, holder.sourceText);
        RecomTag topTag = ChannelItemRenderUtil.getTopTag(data);
        boolean isHasTag = ChannelItemRenderUtil.isTagVisible(topTag);
        // A visible tag also hides spreadPlaceholder. The else branch leaves that view's
        // visibility unchanged.
        if (isHasTag) {
            ChannelItemRenderUtil.renderTag(topTag, holder.recomReasonLayout, holder.recomReasonIcon, holder.recomReasonName);
            holder.spreadPlaceholder.setVisibility(View.GONE);
            holder.advLabel.setVisibility(View.GONE);
        } else {
            if (channelItemBean != null) {
                ChannelItemRenderUtil.renderAdIcon(holder.advLabel, channelItemBean.getIcon());
            }
            holder.recomReasonLayout.setVisibility(View.GONE);
        }
        //title
        if (isHasTag || topTag == null || TextUtils.isEmpty(topTag.getReasonName())) {
            ChannelItemRenderUtil.renderTitle(context, data, holder.leftText);
        } else {
            ChannelItemRenderUtil.renderTitleWithTag(context, data, holder.leftText, topTag);
        }
        // The size is set in pixels from a dimension after the title is rendered, so it replaces
        // any size set by renderTitle or renderTitleWithTag.
        holder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.doc_relative_title_size_small));
        //时间/评论
        ChannelItemRenderUtil.renderTimeAndCommentFlag(context, data, holder.leftMessage, holder.leftComment, hasSponsor && isHasTag);
        //点击评论数到评论页
        ChannelItemRenderUtil.bindCommentClick(context, data, holder.leftText, channel, convertView, position, holder.leftComment);
        //图集标记
        ChannelItemRenderUtil.renderSlideCount(data, holder.slideImageNumText);
        //分隔线
        ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, data);
        //顶部-是否显示栏目标题
        ChannelItemRenderUtil.renderSubscribeHeader(context, data, holder.itemHeader, channel, position);
        if (isEnabled()) {
            reset(data, channel);
        }
        TextViewUtil.applyTitleStyle(holder.leftText);
        // Unlike the single-title row, this row uses fixed vote margins of 0 and 13 whether or not
        // a summary is shown.
        ChannelItemRenderUtil.renderVote(data, holder.leftText, channel, position, holder.pkLayoutContainer, 0, 13);
    }

    @Override
    public void reset(Object data, Channel channel) {
        // The parent's reset runs first, then the ad page-view report. The report therefore
        // happens on a bind while enabled and on any other call to reset.
        super.reset(data, channel);
        ChannelItemRenderUtil.reportAdPv(data, channel);
    }
}
