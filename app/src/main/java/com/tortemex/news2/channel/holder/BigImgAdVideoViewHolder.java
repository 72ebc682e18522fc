/*
 * Holds the views of a large-image video ad row: the player, thumbnail and mask, title and
 * description texts, a download progress button, a recommendation-reason strip and a delete icon.
 * initViews assigns the inherited mediaPlayer, so the video base's markExposureEnd resets this
 * player. clearClick clears the thumbnail through ImageLoader and removes the player's render,
 * controller and state callbacks. It also drops the click listeners on the mask, del_click and the
 * ad button.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.ProgressButton;

import unnamed.ImageLoader;

/**
 * 大图广告视频
 */
public class BigImgAdVideoViewHolder extends BaseChannelVideoViewHolder {

    public ImageView startIcon;
    public GalleryListRecyclingImageView thumb;
    public View videoMaskLayer;

    public AutoSplitTextView channelLeftText;
    public TextView resourceDesc;
    public TextView channelLeftMessage;
    public TextView advLabel; // 广告标签
    public RelativeLayout adDownloadWrapper;
    public TextView adDesc;
    public ProgressButton adButton; // 下载进度
    public RelativeLayout recomReasonLayout;
    public ImageView recomReasonIcon;
    public TextView recomReasonName;
    public ImageView bottomDividerLine;

    public View containerLayout;

    public View adLayerMedia;

    public ImageView itemDeleteIcon;

    public BigImgAdVideoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        channelLeftText = (AutoSplitTextView) itemView.findViewById(R.id.channel_left_text); // 标题
        // Fills the inherited field that markExposureEnd checks and resets.
        mediaPlayer = (MediaPlayerFrameLayout) itemView.findViewById(R.id.video_target);
        videoMaskLayer = itemView.findViewById(R.id.video_mask_layer);
        thumb = (GalleryListRecyclingImageView) itemView.findViewById(R.id.thumb);
        startIcon = (ImageView) itemView.findViewById(R.id.start);
        resourceDesc = (TextView) itemView.findViewById(R.id.resource_desc);
        channelLeftMessage = (TextView) itemView.findViewById(R.id.channel_left_message);
        advLabel = (TextView) itemView.findViewById(R.id.adv_label);
        adDownloadWrapper = (RelativeLayout) itemView.findViewById(R.id.ad_download_wrapper);
        adDesc = (TextView) itemView.findViewById(R.id.ad_desc);
        adButton = (ProgressButton) itemView.findViewById(R.id.ad_btn);
        recomReasonLayout = (RelativeLayout) itemView.findViewById(R.id.layout_recom_reason);
        recomReasonIcon = (ImageView) itemView.findViewById(R.id.img_recom_reason_icon);
        recomReasonName = (TextView) itemView.findViewById(R.id.text_recom_reason_name);
        bottomDividerLine = (ImageView) itemView.findViewById(R.id.bottom_divider_line);

        containerLayout = itemView.findViewById(R.id.rl_container);

        adLayerMedia = itemView.findViewById(R.id.ad_layer_media);

        // Found under iv_item_del; del_click, which clearClick uses, is a different id with no
        // field.
        itemDeleteIcon = (ImageView) itemView.findViewById(R.id.iv_item_del);
    }

    @Override
    public void clearClick() {
        super.clearClick();

        // Uses thumb, mediaPlayer, videoMaskLayer and adButton without null checks, so the layout
        // must contain each of these ids and del_click.
        ImageLoader.clear(thumb.getContext(), thumb);
        mediaPlayer.setMediaPlayerRenderHandlerCallback(null);
        mediaPlayer.setOnControllerListener(null);
        mediaPlayer.setOnStateChangedListener(null);
        videoMaskLayer.setOnClickListener(null);
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
        adButton.setOnClickListener(null);
    }
}
