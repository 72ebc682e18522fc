/*
 * Holds the views of a video ad item in the video channel: the inherited media player, thumbnail,
 * title, start icon, duration text, source text and image, ad label and a mask layer. clearClick
 * extends the base reset by clearing the thumbnail through ImageLoader and removing the three
 * player callbacks and the mask's click listener.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ImageLoader;

public class VideoChannelAdItemViewHolder extends BaseChannelVideoViewHolder {
    public GalleryListRecyclingImageView thumbImage;
    public TextView titleText;
    public ImageView startIcon;
    public TextView flowDurationText;
    public TextView videoSrcText;
    public GalleryListRecyclingImageView videoSrcImage;
    public TextView advLabel;
    public View videoMaskLayer;

    public VideoChannelAdItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View view) {
        // Unlike VideoBrandAdViewHolder, this method has no null check, so a null view throws
        // NullPointerException here.
        mediaPlayer = (MediaPlayerFrameLayout) view.findViewById(R.id.video_target);
        videoMaskLayer = view.findViewById(R.id.video_mask_layer);
        thumbImage = (GalleryListRecyclingImageView) view.findViewById(R.id.thumb);
        titleText = (TextView) view.findViewById(R.id.title);
        startIcon = (ImageView) view.findViewById(R.id.start);
        flowDurationText = (TextView) view.findViewById(R.id.flow_duration);
        videoSrcText = (TextView) view.findViewById(R.id.txt_video_src);
        videoSrcImage = (GalleryListRecyclingImageView) view.findViewById(R.id.img_video_src);
        advLabel = view.findViewById(R.id.adv_label);

    }


    @Override
    public void clearClick() {
        super.clearClick();
        ImageLoader.clear(thumbImage.getContext(), thumbImage);
        // Passing null to each setter detaches whatever handler is currently set; thumbImage,
        // mediaPlayer and videoMaskLayer must have been found, or these calls throw.
        mediaPlayer.setMediaPlayerRenderHandlerCallback(null);
        mediaPlayer.setOnControllerListener(null);
        mediaPlayer.setOnStateChangedListener(null);
        videoMaskLayer.setOnClickListener(null);
    }
}
