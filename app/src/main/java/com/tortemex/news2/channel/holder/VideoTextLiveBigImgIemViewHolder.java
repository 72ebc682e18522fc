/*
 * Holds the child views of one large-image list item that can show a video, an article or a live
 * entry. initViews looks up each view by id and stores it in a public field for other code to
 * fill. clearClick also releases the thumbnail image.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.UserHeadLayout;

import unnamed.ImageLoader;

/**
 * 说明：视频，文章和直播为一体的大图资讯列表item
 */

public class VideoTextLiveBigImgIemViewHolder extends BaseChannelViewHolder {

    public TextView videoSourceText;

    public UserHeadLayout userHeadLayout;

    public ImageView shareButton;

    public View maskLayer;

    public GalleryListRecyclingImageView thumbImage;

    public TextView titleText;

    public TextView playTimes;

    public ImageView startIcon;

    public TextView flowDuration;

    public VideoTextLiveBigImgIemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Each lookup is by id within the item layout. The casts mean a layout whose view type differs
     * for an id throws ClassCastException here, not at bind time.
     */
    @Override
    protected void initViews(View itemView) {
        videoSourceText = (TextView) itemView.findViewById(R.id.txt_video_src);
        userHeadLayout = this.itemView.findViewById(R.id.user_head_layout);
        shareButton = (ImageView) itemView.findViewById(R.id.video_share);
        maskLayer = itemView.findViewById(R.id.video_mask_layer);
        thumbImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.thumb);
        titleText = (TextView) itemView.findViewById(R.id.title);
        playTimes = (TextView) itemView.findViewById(R.id.play_times);
        startIcon = (ImageView) itemView.findViewById(R.id.start);
        flowDuration = (TextView) itemView.findViewById(R.id.flow_duration);
    }

    /**
     * Runs the base cleanup first, then passes thumbImage and its own context to
     * ImageLoader.clear. thumbImage must already be set by initViews, or this throws
     * NullPointerException.
     */
    @Override
    public void clearClick() {
        super.clearClick();
        ImageLoader.clear(thumbImage.getContext(), thumbImage);
    }
}
