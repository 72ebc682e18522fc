/*
 * Holds the views of a channel list item that shows a splash video ad: the video player frame, a
 * mask layer, a background image, a replay control, a top divider and a click layer over the
 * video.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

public class SplashVideoADViewHolder extends BaseChannelViewHolder {

    public MediaPlayerFrameLayout videoView;
    public RelativeLayout splashAdMaskLayer;
    public GalleryListRecyclingImageView splashAdBackground;
    public View replayView;
    public View topDividerLine;
    public View videoClickLayer;

    public SplashVideoADViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Looks each view up by id in itemView; the casts throw ClassCastException if the layout uses
     * other view types, and an absent id leaves the field null.
     */
    @Override
    protected void initViews(View itemView) {
        videoView = (MediaPlayerFrameLayout) itemView.findViewById(R.id.video_target);
        splashAdMaskLayer = (RelativeLayout) itemView.findViewById(R.id.splash_ad_video_mask_layer);
        splashAdBackground = (GalleryListRecyclingImageView) itemView.findViewById(R.id.iv_item_hot_splash_ad_video_bkg);
        replayView = itemView.findViewById(R.id.splash_ad_video_replay);
        topDividerLine = itemView.findViewById(R.id.top_divider_line);
        videoClickLayer = itemView.findViewById(R.id.video_click_layer);
    }
}
