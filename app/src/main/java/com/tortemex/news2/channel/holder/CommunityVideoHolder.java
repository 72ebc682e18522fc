/*
 * Holds the views of one community video row. It has the same user header, tools bar, quoted
 * comment and dividers as CommunityNewsHolder, plus a video block: an auto-split title, a
 * MediaPlayerFrameLayout, a mask layer over it, a thumbnail, a play button and a duration text.
 * initViews finds all of them by id once. onRecycle runs the base recycle, frees the thumbnail
 * image, and then removes every player callback and click listener it set, so a reused row carries
 * nothing over from the previous item. Listeners must therefore be set again on each bind.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LikeHeartView;
import com.tortemex.news2.widget.UserHeadLayout;

import unnamed.ViewRecycler;

public class CommunityVideoHolder extends BaseChannelViewHolder {

    public View topDividerLine;
    public View userInfoWrapper;
    public UserHeadLayout userHeadLayout;
    public TextView nickNameText;
    public TextView levelText;
    public TextView locationText;
    public TextView refreshTimeText;
    public ImageView deleteIcon;
    /**
     * The video block starts here. The title is an AutoSplitTextView, and the player and its
     * thumbnail are custom classes, so the layout must use exactly these classes at video_title,
     * video_target and thumb.
     */
    public AutoSplitTextView videoTitle;
    public MediaPlayerFrameLayout videoPlayer;
    public View videoMaskLayer;
    public GalleryListRecyclingImageView thumbImage;
    public ImageView playButton;
    public TextView flowDurationText;
    public View toolsLayout;
    public View commentFeedbackLayout;
    public TextView leftCommentText;
    public TextView sourceText;
    public LinearLayout deleteWrap;
    public View shareLayout;
    public TextView shareCountText;
    public View commentLayout;
    public TextView commentCountText;
    public LikeHeartView praiseTrampleView;
    public View userCommentLayout;
    public TextView commentNicknameText;
    public TextView commentContentText;
    public LikeHeartView commentLikeView;
    public LinearLayout headerFollowLayout;
    public TextView headerFollowedText;
    public View bottomDividerLine;

    /**
     * Fields are assigned in initViews; until it runs they are null.
     */
    public CommunityVideoHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        topDividerLine = itemView.findViewById(R.id.top_divider_line);
        userInfoWrapper = itemView.findViewById(R.id.user_info_wrapper);
        userHeadLayout = (UserHeadLayout) itemView.findViewById(R.id.user_head_layout);
        nickNameText = (TextView) itemView.findViewById(R.id.user_nick_name);
        levelText = (TextView)itemView.findViewById(R.id.user_level);
        locationText = (TextView) itemView.findViewById(R.id.user_loc);
        refreshTimeText = (TextView) itemView.findViewById(R.id.refresh_news_time);
        deleteIcon = (ImageView) itemView.findViewById(R.id.iv_item_del);
        videoTitle = (AutoSplitTextView) itemView.findViewById(R.id.video_title);
        // onRecycle clears the render, controller and state callbacks on this player, so whatever
        // sets them at bind time must set them again for each item.
        videoPlayer = (MediaPlayerFrameLayout) itemView.findViewById(R.id.video_target);
        videoMaskLayer = itemView.findViewById(R.id.video_mask_layer);
        thumbImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.thumb);
        playButton = (ImageView) itemView.findViewById(R.id.start);
        flowDurationText = (TextView) itemView.findViewById(R.id.flow_duration);
        toolsLayout = itemView.findViewById(R.id.layout_tools);
        commentFeedbackLayout = itemView.findViewById(R.id.layout_comment_feedback);
        leftCommentText = (TextView) itemView.findViewById(R.id.channel_left_comment);
        sourceText = (TextView) itemView.findViewById(R.id.slide_item_source_text);
        deleteWrap = (LinearLayout)itemView.findViewById(R.id.delete_wrap);
        shareLayout = itemView.findViewById(R.id.tools_layout_share);
        shareCountText = (TextView) itemView.findViewById(R.id.tools_txt_share_count);
        commentLayout = itemView.findViewById(R.id.tools_layout_comment);
        commentCountText = (TextView) itemView.findViewById(R.id.tools_txt_comment_count);
        praiseTrampleView = (LikeHeartView) itemView.findViewById(R.id.tools_layout_praise_trample);
        userCommentLayout = itemView.findViewById(R.id.layout_user_comment);
        commentNicknameText = (TextView) itemView.findViewById(R.id.txt_comment_nickname);
        commentContentText = (TextView) itemView.findViewById(R.id.txt_comment_content);
        commentLikeView = (LikeHeartView)itemView.findViewById(R.id.comment_like_or_dislike);
        headerFollowLayout = (LinearLayout)itemView.findViewById(R.id.header_user_follow);
        headerFollowedText = (TextView) itemView.findViewById(R.id.header_user_followed);
        bottomDividerLine = itemView.findViewById(R.id.bottom_divider_line);
    }

    /**
     * Detaches everything that refers to the previous item. Without this, player callbacks and
     * clicks from a reused row would target old data.
     */
    @Override
    public void onRecycle() {
        // The base recycle runs first here, which is the reverse of CommunityNewsHolder's order.
        // All the steps after it assume that initViews found thumb, video_target, video_mask_layer
        // and del_click.
        super.onRecycle();
        // Frees the thumbnail bitmap. This throws if initViews left thumbImage null.
        ViewRecycler.recycle(thumbImage.getContext(), thumbImage);
        // The three player callbacks are cleared so a recycled player no longer calls back into
        // old handlers.
        videoPlayer.setMediaPlayerRenderHandlerCallback(null);
        videoPlayer.setOnControllerListener(null);
        videoPlayer.setOnStateChangedListener(null);
        // The mask layer's click listener is cleared separately from the player's callbacks. A
        // click on a reused row's mask would otherwise reach the previous item's handler.
        videoMaskLayer.setOnClickListener(null);
        // Looked up on every recycle; it throws if the layout lacks del_click.
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
