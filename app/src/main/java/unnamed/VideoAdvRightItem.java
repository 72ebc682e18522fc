/*
 * Binds a channel-list ad row with text on the left and an image on the right. renderItem casts
 * the holder and passes everything to bindAdvRight. That method sets up clicks, sponsor, icons,
 * either a recommendation tag or the ad label, the title and the right image, then aligns the two
 * columns. When isEnabled() is true it also runs reset, which here adds an ad page-view report. On
 * foldable devices a posted task re-centres the left column after the title has been laid out.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.RecomTag;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.VideoAdvRightViewHolder;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

public class VideoAdvRightItem extends ChannelRenderHandler {

    @Override
    public void renderItem(Context context, View cropView, BaseChannelViewHolder holder, int position, Object data, Channel channel) {
        // The cast assumes the holder came from this handler's createViewHolder; a holder of any
        // other type throws ClassCastException.
        bindAdvRight(context, cropView, (VideoAdvRightViewHolder)holder, position, data, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View cropView) {
        return findHeaderLayout(cropView);
    }

    public VideoAdvRightViewHolder findHeaderLayout(View rootView) {
        return new VideoAdvRightViewHolder(rootView);
    }

    public void bindAdvRight(Context context, View cropView, VideoAdvRightViewHolder holder, int position, Object data, Channel channel) {
        ChannelItemRenderUtil.bindAdClick(context, data, holder.channelLeftText, channel, cropView, position);
        ChannelItemRenderUtil.renderSponsor(context, data, holder.namingAdvIcon, holder.sourceIconLayout, holder.sourceIcon, holder.sourceText);
        ChannelItemRenderUtil.renderSmallIcon(context, data, holder.smallIcon);
        RecomTag topTag = ChannelItemRenderUtil.getTopTag(data);
        // The tag and the ad label take turns: a visible top tag is drawn and the label hidden,
        // otherwise the label gets the item's icon and the tag layout is hidden.
        if (ChannelItemRenderUtil.isTagVisible(topTag)) {
            ChannelItemRenderUtil.renderTag(topTag, holder.recomReasonLayout, holder.recomReasonIcon, holder.recomReasonName);
            holder.advLabel.setVisibility(View.GONE);
        } else {
            if (data != null && data instanceof ChannelItemBean) {
                ChannelItemBean item = (ChannelItemBean) data;
                if (item != null) {
                    ChannelItemRenderUtil.renderAdIcon(holder.advLabel, item.getIcon());
                }
            }
            holder.recomReasonLayout.setVisibility(View.GONE);
        }

        ChannelItemRenderUtil.renderTitle(context, data, holder.channelLeftText);
        TextViewUtil.adjustTextLayout(holder.channelLeftText);
        ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.channelRightImage);
        if (data instanceof ChannelItemBean) {
            ChannelItemBean item = (ChannelItemBean) data;
            String url = item.getThumbnail();
            // The thumbnail URL is set only when the view is the recycling gallery image type; for
            // any other view type no thumbnail is set here.
            if (holder.channelRightImage instanceof GalleryListRecyclingImageView) {
                holder.channelRightImage.setImageUrl(url);
            }
        }
        TextViewUtil.alignRowViews(holder.leftWrapper, holder.channelRightWrapper, holder.channelRightImage);

        if (isEnabled()) {
            reset(data, channel);
        }
        scheduleLayoutFix(holder);
        ChannelItemRenderUtil.renderBottomDivider(holder.bottomDivider, data);
    }

    private void scheduleLayoutFix(VideoAdvRightViewHolder holder) {
        if (!DeviceInfoUtils.isFoldableDevice()) {
            return;
        }
        // Posting delays the adjustment until after the pending layout pass, so getLineCount
        // reflects the wrapped title and not a value read before layout.
        holder.channelLeftText.post(() -> adjustIconLayout(holder));
    }

    private static void adjustIconLayout(VideoAdvRightViewHolder holder) {
        int lineCount = holder.channelLeftText.getLineCount();
        // Only one- or two-line titles change the left column: it stretches to the row height and
        // is centred vertically, so a single-line title sits in the middle beside the image. Zero
        // lines, or three or more, leave the layout params unchanged.
        if (lineCount == 1 || lineCount == 2) {
            LinearLayout.LayoutParams leftLayoutParams = (LinearLayout.LayoutParams) holder.leftWrapper.getLayoutParams();
            leftLayoutParams.height = DeviceInfoUtils.isFoldableDevice() ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT;
            leftLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            holder.leftWrapper.setPadding(holder.leftWrapper.getPaddingLeft(), holder.leftWrapper.getPaddingTop(), holder.leftWrapper.getPaddingRight(), holder.leftWrapper.getPaddingBottom());
            // Setting the params again is what applies the changed height and gravity and requests
            // a new layout.
            holder.leftWrapper.setLayoutParams(leftLayoutParams);
        }
    }

    @Override
    public void reset(Object data, Channel channel) {
        super.reset(data, channel);
        ChannelItemRenderUtil.reportAdPv(data, channel);
    }

    @Override
    public int getViewType() {
        return R.layout.channel_list_new_video_right_adv;
    }

}
