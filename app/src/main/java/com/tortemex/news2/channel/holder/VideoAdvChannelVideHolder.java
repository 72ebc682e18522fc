/*
 * Caches the views of a video advertisement row and wires up its player. initViews finds the views
 * and gives the player a new VideoAdController built from the row's context. onRecycle removes the
 * row's click listener before the base recycle runs.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.plutus.android.view.VideoAdController;
import com.tortemex.news2.plutus.android.view.VideoAdPlayer;

/**
 * 视频广告 ViewHolder
 */
public class VideoAdvChannelVideHolder extends BaseChannelViewHolder {
    //广告标签
    public TextView adLabel;
    public VideoAdPlayer videoPlayer;
    public View contentLayout;
    public TextView channelLeftText;
    public TextView lengthText;
    public View bottomDivider;
    public Button detailButton;

    public VideoAdvChannelVideHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        // When itemView is null, every field stays null and no controller is created, so binders
        // cannot assume these fields are set.
        if (itemView != null) {
            videoPlayer = (VideoAdPlayer) itemView.findViewById(R.id.video_ad_player);
            contentLayout = itemView.findViewById(R.id.layout_content);
            channelLeftText = (TextView) itemView.findViewById(R.id.channel_left_text);
            lengthText = (TextView) itemView.findViewById(R.id.txt_video_length);
            adLabel = (TextView) itemView.findViewById(R.id.adv_label);
            // Each holder gets its own controller, created from the item view's context. This step
            // must come after the player lookup, and a missing video_ad_player view makes
            // setVideoController throw.
            VideoAdController videoAdController = new VideoAdController(itemView.getContext());
            videoPlayer.setVideoController(videoAdController);
            detailButton = (Button) itemView.findViewById(R.id.btn_detail);
            bottomDivider = itemView.findViewById(R.id.bottom_divider_line);
        }
    }

    @Override
    public void onRecycle() {
        // Removing the listener drops whatever click handler the last bind set, so a reused row
        // cannot fire the previous item's click.
        itemView.setOnClickListener(null);
        super.onRecycle();
    }
}
