/*
 * Renders a video row: thumbnail, play icon, title, duration, comment count and update time, with
 * click handlers for playing, opening comments and sharing. renderVideoItem applies the mask,
 * binds the video, binds the actions and then the shared item widgets, in that order. The instance
 * is taken from the shared handler cache, so its video start listener and its anchor position are
 * shared by every list that binds type 14 rows. A click records the clicked position as the anchor
 * and tags the row's container, and later binds tag only the row at that position.
 */
package com.tortemex.news2.channel.handler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.CommentsActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import unnamed.ImageOverlayUtil;
import unnamed.ChannelItemRenderUtil;
import com.tortemex.news2.share.BaseShareUtil;
import unnamed.ShareDialog;
import com.tortemex.news2.util.DelCallback;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.ArrayList;

import unnamed.DrawableLoader;
import unnamed.WechatResultHandler;
import unnamed.VideoViewHolder;
import unnamed.ViewStyleUtils;

/**
 * 视频直播
 */
public class IFHCVideoPlayerDirectRenderHander extends BaseChannelRenderHandler<VideoViewHolder> {
    /**
     * Set by createHandler on the shared instance. bindVideo copies it into each row's click
     * listener, so a row uses the listener that was current at its last bind.
     */
    private VideoStartListener videoStartListener;
    /**
     * This handler never assigns the field, so bindItemWidgets always receives null from here.
     */
    private DelCallback delCallback;
    //anchorPosition must be initial is -1
    private int anchorPosition = -1;

    public void setVideoStartListener(VideoStartListener videoStartListener) {
        this.videoStartListener = videoStartListener;
    }

    /**
     * Called on a row click with the row's container view, its link URL, its position and whether
     * the item has a live stream.
     */
    public static interface VideoStartListener {
        public void start(View view, String url, int position, boolean live);
    }

    @Override
    public VideoViewHolder createViewHolder() {
        // Delegates to newVideoViewHolder, so a subclass can change the holder by overriding that
        // method alone.
        return newVideoViewHolder();
    }

    @Override
    public void renderItem(Context context, View view, VideoViewHolder holder, int position, Object dataItem, Channel channel) {
        renderVideoItem(context, view, holder, position, dataItem, channel);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.head_channel_video_list_item;
    }

    protected VideoViewHolder newVideoViewHolder() {
        return new VideoViewHolder();
    }

    protected void renderVideoItem(final Context context, View convertView, VideoViewHolder holder, int position, Object dataItem, Channel channel) {
        ImageOverlayUtil.setMask(holder.thumbnail);
        bindVideo(dataItem, context, holder, position, channel, videoStartListener);
        bindVideoActions(dataItem, context, holder, position, channel);
        ChannelItemRenderUtil.bindItemWidgets(getActionCallback(), convertView, dataItem, context, position, channel, delCallback);
    }

    /**
     * Only the image theme is applied to every item; the rest of the method runs only for a
     * ChannelItemBean.
     */
    private void bindVideo(Object dataItem, Context context, VideoViewHolder holder, int position, Channel channel, VideoStartListener listener) {
        ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.thumbnail);
        if (dataItem instanceof ChannelItemBean) {
            final ChannelItemBean item = (ChannelItemBean) dataItem;
            ViewStyleUtils.applyStyle(holder.contentView, context);
            // The thumbnail URL is loaded only when the photo mode is VISIBLE_PATTERN or the URL
            // is available. Otherwise the default image is shown.
            if (PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || DrawableLoader.isLoadable(item.getThumbnail())) {
                // Even when the photo mode lets the first test pass, an empty URL falls back to
                // the default image.
                if (TextUtils.isEmpty(item.getThumbnail())) {
                    holder.thumbnail.setImageResource(R.drawable.video_list_item_default);
                } else {
                    // Only a GalleryListRecyclingImageView loads the URL; any other image view
                    // keeps what it showed before.
                    if (holder.thumbnail instanceof GalleryListRecyclingImageView) {
                        ((GalleryListRecyclingImageView) holder.thumbnail).setImageUrl(item.getThumbnail());
                    }
                }
            } else {
                holder.thumbnail.setImageResource(R.drawable.video_list_item_default);
            }
            // Recycled views must clear the tag, or a reused container would still be marked as
            // the playing anchor.
            if (anchorPosition == position) {
                // The tag must match the one set in VideoClickListener.onClick. While
                // anchorPosition is still -1, no row position matches, so every row gets a null
                // tag.
                holder.contentView.setTag("ancher");
            } else {
                holder.contentView.setTag(null);
            }
            // Set on every bind so that a recycled row always shows its play icon.
            holder.playIcon.setVisibility(View.VISIBLE);
            // Calls item.getLink().getUrl() with no null check, so every item needs a link.
            holder.contentView.setOnClickListener(new VideoClickListener(holder.contentView, item.getLink().getUrl(), position, listener, item.isHasLiveStream()));
            holder.durationView.setText(item.getDuration());
            holder.titleView.setText(item.getTitle());
        }
    }

    private void bindVideoActions(Object dataItem, final Context context, VideoViewHolder holder, int position, final Channel channel) {
        if (dataItem instanceof ChannelItemBean) {
            final ChannelItemBean item = (ChannelItemBean) dataItem;
            holder.commentsView.setText(item.getCommentsall());
            holder.playTimeView.setText(item.getUpdateTime());
            holder.commentsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's fields are read when the click happens, not at bind time.
                    CommentsActivity.redirect2Comments(context, item.getCommentsUrl(), null,
                            item.getTitle(), null, item.getDocumentId(), true, false, item.getThumbnail(),
                            item.getShareUrl(), null, "action.com.ifeng.news2.form_video_list",
                            StatisticUtil.ArticleType.WEB.getAbbreviation());
                }
            });
            holder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share sheet always gets a single image, which may be null if the item
                    // has no thumbnail.
                    ArrayList<String> thumbnails = new ArrayList<>();
                    thumbnails.add(item.getThumbnail());
                    // The share title is the item title with a constant prefix, and the channel is
                    // the one passed to this bind.
                    ShareDialog shareAlert = new ShareDialog(context,
                            new WechatResultHandler(context), item.getShareUrl(), "视频:" + item.getTitle(), null,
                            thumbnails, item.getDocumentId(), StatisticUtil.StatisticPageType.video,
                            BaseShareUtil.ArticleType.other, null, channel);
                    shareAlert.showShareDialog(context);
                }
            });
        }
    }

    /**
     * Captures the listener at bind time; a click with no listener set would throw.
     */
    class VideoClickListener implements View.OnClickListener {
        /**
         * Values captured at bind time: the container to tag, the link URL, the row position and
         * the live flag.
         */
        View view;
        String url;
        VideoStartListener listener;
        int position;
        boolean live;

        public VideoClickListener(View view, String url, int position, VideoStartListener listener, boolean live) {
            this.view = view;
            this.url = url;
            this.listener = listener;
            this.position = position;
            this.live = live;
        }

        @Override
        public void onClick(View v) {
            // Sets the anchor on the shared handler, so only one position is marked at a time,
            // across every list that uses this type.
            anchorPosition = position;
            // The tag is set here directly, so the clicked row is marked at once; bindVideo then
            // keeps it on later binds of that position.
            view.setTag("ancher");
            listener.start(view, url, position, live);
        }
    }
}
