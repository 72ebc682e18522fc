/*
 * Holds the views of an immersive video item: the inherited media player with thumbnail, title,
 * start icon and mask, media and bottom layers, left and right tool rows with user head, source,
 * subscribe button, comment and share icons, and time and subscription tip texts. initViews,
 * public here, binds them by id. clearClick runs the base reset, then clears the thumbnail image
 * and detaches the player callbacks and the mask listener.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.UserHeadLayout;

import unnamed.ImageLoader;

public class VideoImmersionViewHolder extends BaseChannelVideoViewHolder {

    public LinearLayout leftToolLayout;
    public LinearLayout rightToolLayout;
    public UserHeadLayout userHeadLayout;
    public TextView videoSrcText;
    public TextView subscribeButton;
    public LinearLayout commentLayout;
    public ImageView shareIcon;
    public ImageView shareWxIcon;
    public GalleryListRecyclingImageView thumbImage;
    public TextView titleText;
    public ImageView startIcon;
    public TextView timeText;
    public View videoMaskLayer;
    public TextView subTipText;
    public View mediaLayer;
    public View bottomLayer;

    public TextView commentText;

    public VideoImmersionViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View view) {
        mediaPlayer = (MediaPlayerFrameLayout) view.findViewById(R.id.video_target);
        // The tool rows and user head are found through itemView and the rest through the
        // argument, so both must refer to the same inflated tree for every field to be set.
        leftToolLayout = (LinearLayout) itemView.findViewById(R.id.left_tool_layout);
        rightToolLayout = (LinearLayout) itemView.findViewById(R.id.right_tool_layout);
        userHeadLayout = (UserHeadLayout) itemView.findViewById(R.id.user_head_layout);
        videoSrcText = (TextView) view.findViewById(R.id.txt_video_src);
        subscribeButton = (TextView) view.findViewById(R.id.btn_video_sub);
        videoMaskLayer = view.findViewById(R.id.video_mask_layer);
        thumbImage = (GalleryListRecyclingImageView) view.findViewById(R.id.thumb);
        titleText = (TextView) view.findViewById(R.id.title);
        // The ids here (img_start, txt_time, txt_sub_tip, img_share) differ from those used by
        // VideoChannelItemViewHolder, so a layout built for that holder would leave these fields
        // null.
        startIcon = (ImageView) view.findViewById(R.id.img_start);
        mediaLayer = view.findViewById(R.id.layer_media);
        bottomLayer = view.findViewById(R.id.layer_bottom);
        timeText = (TextView) view.findViewById(R.id.txt_time);
        subTipText = (TextView) view.findViewById(R.id.txt_sub_tip);
        commentLayout = (LinearLayout) view.findViewById(R.id.video_item_comment_layout);
        commentText = (TextView) view.findViewById(R.id.txt_comment);
        shareIcon = (ImageView) view.findViewById(R.id.img_share);
        shareWxIcon = (ImageView) view.findViewById(R.id.img_share_wx);
    }


    @Override
    public void clearClick() {
        super.clearClick();
        // The order matches the other video holders: base reset, thumbnail clear, then each player
        // callback set to null.
        ImageLoader.clear(thumbImage.getContext(), thumbImage);
        mediaPlayer.setMediaPlayerRenderHandlerCallback(null);
        mediaPlayer.setOnControllerListener(null);
        mediaPlayer.setOnStateChangedListener(null);
        videoMaskLayer.setOnClickListener(null);
    }
}
