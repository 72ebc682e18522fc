/*
 * Holds the views of a regular video channel item: the inherited media player with thumbnail,
 * title, start icon, duration and mask, left and right tool rows with user head, source, subscribe
 * button, comment and share icons, a subscription tip, and a full-name/full-image group with its
 * tip layout. initViews binds them from both the argument and itemView. clearClick runs the base
 * reset, clears the thumbnail via ImageLoader, and detaches the player callbacks and the mask
 * click listener.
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

public class VideoChannelItemViewHolder extends BaseChannelVideoViewHolder {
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
    public TextView flowDurationText;
    public View videoMaskLayer;
    public TextView subTipText;

    /**
     * This group of full image, full name and the all-tip layout is bound alongside the rest, and
     * nothing in this class shows or hides it.
     */
    public GalleryListRecyclingImageView fullImage;
    public TextView fullNameText;
    public LinearLayout allTipLayout;

    public TextView commentText;

    public VideoChannelItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View view) {
        mediaPlayer = (MediaPlayerFrameLayout) view.findViewById(R.id.video_target);
        // leftToolLayout and userHeadLayout come from itemView while the other views come from the
        // argument, and both sources are the same tree only when the argument is itemView.
        leftToolLayout = (LinearLayout) itemView.findViewById(R.id.left_tool_layout);
        rightToolLayout = (LinearLayout) view.findViewById(R.id.right_tool_layout);
        userHeadLayout = (UserHeadLayout) itemView.findViewById(R.id.user_head_layout);
        videoSrcText = (TextView) view.findViewById(R.id.txt_video_src);
        subscribeButton = (TextView) view.findViewById(R.id.btn_video_sub);
        commentLayout = (LinearLayout) view.findViewById(R.id.video_item_comment_layout);
        commentText = (TextView) view.findViewById(R.id.video_comment);
        shareIcon = (ImageView) view.findViewById(R.id.video_share);
        shareWxIcon = (ImageView) view.findViewById(R.id.video_share_wx);
        videoMaskLayer = view.findViewById(R.id.video_mask_layer);
        thumbImage = (GalleryListRecyclingImageView) view.findViewById(R.id.thumb);
        titleText = (TextView) view.findViewById(R.id.title);
        startIcon = (ImageView) view.findViewById(R.id.start);
        flowDurationText = (TextView) view.findViewById(R.id.flow_duration);
        subTipText = (TextView) view.findViewById(R.id.video_sub_tip);
        allTipLayout = (LinearLayout) view.findViewById(R.id.alltip_layout);
        fullNameText = (TextView) view.findViewById(R.id.full_name);
        fullImage = (GalleryListRecyclingImageView) view.findViewById(R.id.full_img);

    }


    @Override
    public void clearClick() {
        super.clearClick();
        // Each call below needs its view to exist; a layout without thumb, video_target or
        // video_mask_layer makes clearClick throw NullPointerException.
        ImageLoader.clear(thumbImage.getContext(), thumbImage);
        mediaPlayer.setMediaPlayerRenderHandlerCallback(null);
        mediaPlayer.setOnControllerListener(null);
        mediaPlayer.setOnStateChangedListener(null);
        videoMaskLayer.setOnClickListener(null);
    }
}
