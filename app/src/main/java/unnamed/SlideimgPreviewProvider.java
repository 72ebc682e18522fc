/*
 * Renders an image-preview feed row from the channel_list_slideimg layout. bindSlideimgItem sets
 * the header, title and click handling for any value. For a ChannelItemBean it also sets the
 * summary, source text, images, negative-feedback popup and divider. bindImages shows either a
 * single image, or a horizontal row of up to six inflated thumbnails followed by a spacer. Every
 * image tap ends in openImagePreview, which builds a popuplightbox Extension with statistics plus
 * a Bundle of document id, preview URLs and the tapped index, then starts it through
 * ActivityRouter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.SlideimgPreviewViewHolder;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.List;

public class SlideimgPreviewProvider extends ChannelRenderHandler {


    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder baseChannelViewHolder, int position, Object itemValue, Channel channel) {
        // The cast assumes the holder came from this provider's createViewHolder.
        bindSlideimgItem(context, convertView, (SlideimgPreviewViewHolder) baseChannelViewHolder, position, itemValue, channel);
    }


    @Override
    public int getViewType() {
        return R.layout.channel_list_slideimg;
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View view) {
        return findHeaderLayout(view);
    }

    public SlideimgPreviewViewHolder findHeaderLayout(View view) {
        return new SlideimgPreviewViewHolder(view);
    }


    public void bindSlideimgItem(final Context context, final View convertView, SlideimgPreviewViewHolder holder,
                                 int position, Object o, final Channel channel) {
        // These three calls run for any value, before the ChannelItemBean check below.
        ChannelItemRenderUtil.renderSubscribeHeader(context, o, holder.itemHeader, channel, position);
        ChannelItemRenderUtil.renderTitle(context, o, holder.leftText);
        ChannelItemRenderUtil.bindAdClick(context, o, holder.leftText, channel, convertView, position);
        // For any other value type, the summary, source, images, feedback and divider are left
        // untouched.
        if (o instanceof ChannelItemBean) {
            ChannelItemBean data = (ChannelItemBean) o;

            ChannelItemRenderUtil.renderSummary(context, data, position, channel, holder.summaryOrCommentLayout, holder.summaryOrCommentText);
            //底部栏目
            bindSource(holder, data);
            bindImages(context, holder, position, data, channel);
            //负反馈
            if (channel != null && !TextUtils.isEmpty(channel.getId()) && channel.isShowNegativeFeedback()) {
                // Reached only when the channel is non-null, has a non-empty id and shows negative
                // feedback. The delete icon serves as both the anchor and the dislike view, and
                // the callback is the handler's listener for the channel.
                NegativeFeedbackPopup.obtain(context)
                        // 设置回调函数
                        .setCallback(getListener(channel))
                        // 设置事件触发 View 对象，用于全局监听触摸事件
                        .setRootView(convertView)
                        // 设置 PopupWindow 锚点 View 对象
                        .setAnchorView(holder.deleteIcon)
                        // 设置负反馈 View 对象
                        .setDislikeView(holder.deleteIcon)
                        // 设置列表中的位置
                        .setPosition(position)
                        // 栏目对象
                        .setChannel(channel)
                        //设置item实例
                        .setItem(data)
                        // 显示 PopupWindow
                        .show();
            } else {
                holder.deleteIcon.setVisibility(View.GONE);
            }
            ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, o);
        }
    }

    private void bindImages(Context context, SlideimgPreviewViewHolder holder,
                            int position, ChannelItemBean data, Channel channel) {
        List<String> images = data.getStyle().getImages();
        // A null or empty image list leaves both image views exactly as the recycled holder had
        // them.
        if (images != null && images.size() > 0) {
            // Old thumbnails are removed first because the holder is recycled; without this, views
            // from the previous item would stay in the row.
            holder.moreImgLayout.removeAllViews();
            holder.singleImage.setVisibility(View.GONE);
            holder.moreImgList.setVisibility(View.VISIBLE);
            if (images.size() > 1) {
                // The row is capped at six: with ten URLs only indices 0 to 5 are inflated. The
                // index passed on a tap is the position within this capped list.
                if (images.size() > 6) {
                    images = images.subList(0, 6);
                }
                for (int i = 0; i < images.size(); i++) {
                    String url = images.get(i);
                    View v = View.inflate(context, R.layout.slideimg_scroll_item_layout, null);
                    GalleryListRecyclingImageView imageView = v.findViewById(R.id.deep_read_item_img);
                    ChannelItemRenderUtil.applyImageThemeWithContext(imageView.getContext(), imageView);
                    imageView.setImageUrl(url);
                    // The loop variable is copied into an effectively final local so the lambda
                    // can capture it.
                    int index = i;
                    v.setOnClickListener(view -> onPreviewImageClick(context, data, channel, position, index, view));
                    holder.moreImgLayout.addView(v);
                }

                // trailing spacer after the last image
                View view = new View(context);
                // DensityUtil.dip2px turns 15 dp into pixels for the spacer width; its height
                // matches the row.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(15.0f), RelativeLayout.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params);
                holder.moreImgLayout.addView(view);
            } else {
                // With exactly one URL, the single image view replaces the scroll row, and a tap
                // opens the preview at index 0.
                holder.singleImage.setVisibility(View.VISIBLE);
                holder.moreImgList.setVisibility(View.GONE);
                ChannelItemRenderUtil.applyImageTheme(holder.singleImage);
                holder.singleImage.setImageUrl(images.get(0));
                holder.singleImage.setOnClickListener(view -> onSingleImageClick(context, data, channel, position, view));
            }
        }
    }

    /**
     * The tapped view is not used; only the thumbnail's index is passed on as the preview start
     * position.
     */
    private void onPreviewImageClick(Context context, ChannelItemBean data, Channel channel, int position, int index, View view) {
        openImagePreview(context, data, channel, position, index);
    }

    private void onSingleImageClick(Context context, ChannelItemBean data, Channel channel, int position, View view) {
        openImagePreview(context, data, channel, position, 0);
    }

    private void bindSource(SlideimgPreviewViewHolder holder, ChannelItemBean item) {
        String source = null;
        // The subscribe category name takes precedence over getSource().
        if(item.getSubscribe() != null){
            source = item.getSubscribe().getCatename();
        }else {
            source = item.getSource();
        }
        holder.sourceText.setText(source);
    }

    private void openImagePreview(Context context, ChannelItemBean data, Channel channel, int position, int index) {
        Extension extension = new Extension();
        extension.setType("popuplightbox");
        PageStatisticBean bean = extension.getPageStatisticBean();
        // The channel must be non-null here, because its id becomes the statistics ref.
        bean.setRef(channel.getId());
        bean.setSimid(data.getSimId());
        // rnum is the feed position as a string; position 4 becomes "4".
        bean.setRnum(position + "");
        bean.setReftype(data.getReftype());
        bean.setRecomToken(data.getRecomToken());
        bean.setPayload(data.getPayload());
        bean.setShowtype(InfoFlowRecorder.getPicMode(data));
        // src is set only when a subscribe category id exists, and the id is passed through
        // CateIdEncoder.encode first.
        if (data.getSubscribe() != null && !TextUtils.isEmpty(data.getSubscribe().getCateid())) {
            String cid = data.getSubscribe().getCateid();
            bean.setSrc(CateIdEncoder.encode(cid));
        }
        Bundle bundle = new Bundle();
        bundle.putString("docId", data.getDocumentId());
        // imgUrls comes from getPreviewImages rather than from the images shown in the row. The
        // key is omitted when that list is null or empty.
        if (data.getStyle().getPreviewImages() != null && data.getStyle().getPreviewImages().size() > 0) {
            bundle.putStringArray("imgUrls", data.getStyle().getPreviewImages().toArray(new String[data.getStyle().getPreviewImages().size()]));
        }
        // This is the tapped thumbnail's index, or 0 in the single-image case.
        bundle.putInt("curerntPosition", index);
        // An enter animation is passed only when an Activity can be found from the context;
        // otherwise the array is empty.
        Activity activity = VideoUtils.findActivity(context);
        ActivityRouter.startExtension(context, extension,
                1, null, 101, bundle, -1, activity != null ? new int[]{R.anim.in_from_translate, 0} : new int[]{});
    }
}
