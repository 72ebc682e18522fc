/*
 * Holds the views of a large-image preview video row: player, mask, thumbnail, time text, title,
 * summary or comment block, source, and recommendation reason. It also holds a video-setting tip
 * and an extra block with a title, two icons and a full-version text. initViews fills the
 * inherited mediaPlayer, which markExposureEnd resets after recording the duration. clearClick
 * clears the thumbnail and detaches the player callbacks and the mask click. Unlike the ad and TV
 * video holders, it does not touch del_click.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ImageLoader;

/**
 * 大图预览视频
 */
public class BigImgPreviewVideoViewHolder extends BaseChannelVideoViewHolder {

    public TextView timeText;
    public GalleryListRecyclingImageView thumb;
    public AutoSplitTextView channelLeftText; // 标题
    public LinearLayout summaryOrCommentLayout; // 综述/评论容器
    /**
     * 综述/评论文字
     */
    public TextView summaryOrCommentText;

    public TextView resourceDesc; // 来源说明

    public TextView channelLeftComment;

    public RelativeLayout recomReasonLayout;
    public ImageView recomReasonIcon;
    public TextView recomReasonName;
    public View bottomDividerLine;
    public RelativeLayout msgWrapper;
    public View videoMaskLayer;
    /**
     * Tip text, looked up without a cast like the extra block below.
     */
    public TextView videoSettingTip;

    /**
     * Extra block: a layout and container holding a title, left and right icons, and the
     * full-version text.
     */
    public LinearLayout extraLayout;
    public TextView extraTitle;
    public ImageView extraIconLeft;
    public ImageView extraIconRight;
    public TextView immersionFullVersionText;
    public RelativeLayout extraContainer;

    public BigImgPreviewVideoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        channelLeftText = (AutoSplitTextView) itemView.findViewById(R.id.channel_left_text); // 标题
        mediaPlayer = (MediaPlayerFrameLayout) itemView.findViewById(R.id.video_target);
        videoMaskLayer = itemView.findViewById(R.id.video_mask_layer);
        thumb = (GalleryListRecyclingImageView) itemView.findViewById(R.id.thumb);
        timeText = (TextView) itemView.findViewById(R.id.txt_time);
        summaryOrCommentLayout = (LinearLayout) itemView.findViewById(R.id.ll_channel_summary_or_comment_layout);
        summaryOrCommentText = (TextView) itemView.findViewById(R.id.tv_summary_or_comment_text);
        resourceDesc = (TextView) itemView.findViewById(R.id.resource_desc);
        channelLeftComment = (TextView) itemView.findViewById(R.id.channel_left_comment);
        bottomDividerLine = itemView.findViewById(R.id.bottom_divider_line);
        msgWrapper = (RelativeLayout) itemView.findViewById(R.id.channel_list_msg_wrapper);
        recomReasonLayout = (RelativeLayout) itemView.findViewById(R.id.layout_recom_reason);
        recomReasonIcon = (ImageView) itemView.findViewById(R.id.img_recom_reason_icon);
        recomReasonName = (TextView) itemView.findViewById(R.id.text_recom_reason_name);
        // These lookups rely on findViewById's generic return type instead of an explicit cast. If
        // the view type does not match the field, the assignment throws ClassCastException.
        videoSettingTip = itemView.findViewById(R.id.txt_video_setting_tip);

        extraLayout = itemView.findViewById(R.id.extra_layout);
        extraTitle = itemView.findViewById(R.id.extra_title);
        immersionFullVersionText = itemView.findViewById(R.id.txt_video_immersion_full_version);
        extraIconLeft = itemView.findViewById(R.id.extra_icon_left);
        extraIconRight = itemView.findViewById(R.id.extra_icon_right);
        extraContainer = itemView.findViewById(R.id.extra_container);
    }

    @Override
    public void clearClick() {
        super.clearClick();

        // thumb, mediaPlayer and videoMaskLayer are used unchecked, so the layout must contain all
        // three ids.
        ImageLoader.clear(thumb.getContext(), thumb);
        mediaPlayer.setMediaPlayerRenderHandlerCallback(null);
        mediaPlayer.setOnControllerListener(null);
        mediaPlayer.setOnStateChangedListener(null);
        videoMaskLayer.setOnClickListener(null);
    }
}
