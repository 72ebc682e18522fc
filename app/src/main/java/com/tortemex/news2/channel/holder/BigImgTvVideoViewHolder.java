/*
 * Holds the views of a large-image TV video row, which carries more optional blocks than the other
 * video rows. These include a navigation bar with icon and title, a top label with icon, title and
 * arrow, a square header and a second item header, and a summary or comment block. It also holds a
 * recommendation reason, two thumbnails and a description text. initViews fills the inherited
 * mediaPlayer so that markExposureEnd resets it. clearClick clears the main thumbnail and the
 * player callbacks, and drops the mask and del_click listeners.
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

public class BigImgTvVideoViewHolder extends BaseChannelVideoViewHolder {

    /**
     * 分割线
     */
    public View topDividerLine;

    /**
     * 导航栏布局
     */
    public LinearLayout navigationLayout;

    /**
     * 导航栏图标
     */
    public GalleryListRecyclingImageView navigationIcon;

    /**
     * 导航栏标题
     */
    public TextView navigationTitle;

    /**
     * Square-style header, found under square_item_header; itemHeader below uses a separate id.
     */
    public LinearLayout squareItemHeader;

    public AutoSplitTextView channelLeftText; // 标题
    public TextView channelLeftMessage;
    public TextView channelLeftComment;

    public RelativeLayout itemHeader;

    public GalleryListRecyclingImageView thumb;
    public ImageView startIcon;
    public View videoMaskLayer;
    /**
     * 时长
     */
    public TextView flowDuration;


    public TextView descText;


    /**
     * 综述/评论容器
     */
    public LinearLayout summaryOrCommentLayout;

    /**
     * Found under img_thumbnail and separate from thumb; clearClick clears only thumb.
     */
    public GalleryListRecyclingImageView imgThumbnail;


    /**
     * 推荐理由容器
     */
    public RelativeLayout recomReasonLayout; // 推荐原因布局

    /**
     * Refers to the same view as summaryOrCommentLayout, because both look up
     * ll_channel_summary_or_comment_layout.
     */
    public LinearLayout summaryLayoutAlt;
    /**
     * 综述/评论文字
     */
    public TextView summaryOrCommentText;

    public ImageView recomReasonIcon;
    public TextView recomReasonName;

    public TextView resourceDesc; // 来源说明

    public LinearLayout topLabelLayout; // 置顶标签布局
    public ImageView topLabelIcon; //置顶标签图标
    public TextView topLabelTitle; //置顶标签标题

    public ImageView topLabelArrow; //箭头

    public View bottomDividerLine;
    public RelativeLayout msgWrapper;

    /**
     * Found under ll_full_container and cast to RelativeLayout, so the layout must use that type
     * there.
     */
    public RelativeLayout fullContainer;

    public BigImgTvVideoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        navigationLayout = (LinearLayout) itemView.findViewById(R.id.navigation);
        navigationIcon = (GalleryListRecyclingImageView) itemView.findViewById(R.id.navigationIcon);
        navigationTitle = (TextView) itemView.findViewById(R.id.navigationTitle);
        channelLeftText = (AutoSplitTextView) itemView.findViewById(R.id.channel_left_text); // 标题
        topLabelLayout = (LinearLayout) itemView.findViewById(R.id.ll_channel_top_label_layout);
        topLabelIcon = (ImageView) itemView.findViewById(R.id.iv_channel_toplabel_icon);
        topLabelTitle = (TextView) itemView.findViewById(R.id.tv_channel_toplabel_title);
        topLabelArrow = (ImageView) itemView.findViewById(R.id.iv_channel_toplabel_arrow);
        summaryOrCommentLayout = (LinearLayout) itemView.findViewById(R.id.ll_channel_summary_or_comment_layout);
        summaryOrCommentText = (TextView) itemView.findViewById(R.id.tv_summary_or_comment_text);

        mediaPlayer = (MediaPlayerFrameLayout) itemView.findViewById(R.id.video_target);
        videoMaskLayer = itemView.findViewById(R.id.video_mask_layer);
        thumb = (GalleryListRecyclingImageView) itemView.findViewById(R.id.thumb);
        startIcon = (ImageView) itemView.findViewById(R.id.start);
        flowDuration = (TextView) itemView.findViewById(R.id.flow_duration);
        resourceDesc = (TextView) itemView.findViewById(R.id.resource_desc);
        channelLeftComment = (TextView) itemView.findViewById(R.id.channel_left_comment);
        recomReasonLayout = (RelativeLayout) itemView.findViewById(R.id.layout_recom_reason);
        recomReasonIcon = (ImageView) itemView.findViewById(R.id.img_recom_reason_icon);
        recomReasonName = (TextView) itemView.findViewById(R.id.text_recom_reason_name);
        bottomDividerLine = itemView.findViewById(R.id.bottom_divider_line);
        msgWrapper = (RelativeLayout) itemView.findViewById(R.id.channel_list_msg_wrapper);
        itemHeader = (RelativeLayout) itemView.findViewById(R.id.item_header);
        channelLeftMessage = (TextView) itemView.findViewById(R.id.channel_left_message);
        squareItemHeader = (LinearLayout) itemView.findViewById(R.id.square_item_header);
        topDividerLine = itemView.findViewById(R.id.top_divider_line);
        fullContainer = (RelativeLayout) itemView.findViewById(R.id.ll_full_container);

        // Repeats the earlier lookup of the summary layout, so both fields reference one view. A
        // visibility change made through either field shows in the other.
        summaryLayoutAlt = (LinearLayout) itemView.findViewById(R.id.ll_channel_summary_or_comment_layout);

        // Both lookups come last and are independent of the player views above.
        imgThumbnail = (GalleryListRecyclingImageView) itemView.findViewById(R.id.img_thumbnail);
        descText = (TextView) itemView.findViewById(R.id.txt_desc);
    }

    @Override
    public void clearClick() {
        super.clearClick();

        // Uses thumb, mediaPlayer, videoMaskLayer and del_click without checks, so the layout must
        // contain every one of these ids.
        ImageLoader.clear(thumb.getContext(), thumb);
        mediaPlayer.setMediaPlayerRenderHandlerCallback(null);
        mediaPlayer.setOnControllerListener(null);
        mediaPlayer.setOnStateChangedListener(null);
        videoMaskLayer.setOnClickListener(null);
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
