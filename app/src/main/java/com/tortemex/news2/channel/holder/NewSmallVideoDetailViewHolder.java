/*
 * Holds every view of a small-video detail page: the player target with its mask and start button,
 * the title, comment, like and share counts, the follow and like Lottie animations, an ad label
 * with a check-now button, the full-video entry and a station logo. All binding happens in
 * initViews, and the fields are public so adapters and controllers set text, visibility and click
 * handling on them directly. Only view lookup is done here, with no state or behaviour.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * 新版小视频
 *
 */

public class NewSmallVideoDetailViewHolder extends BaseChannelViewHolder {

    /**
     * 展示视频
     */
    public MediaPlayerFrameLayout videoTarget;
    /**
     * 视频遮罩层
     */
    public View videoMaskLayer;
    /**
     * 起播按钮
     */
    public ImageView startButton;
    /**
     * 视频标题、评论、分享部分容器
     */
    public View bottomContainer;
    /**
     * 广告标识
     */
    public TextView advLabel;
    /**
     * 立即查看按钮容器
     */
    public View checkLayout;
    /**
     * 立即查看
     */
    public TextView checkBtn;
    /**
     * 头像、关注、点赞、评论、转发布局容器
     */
    public View rightLayout;
    /**
     * 头像
     */
    public ImageView userIcon;
    /**
     * 用户昵称
     */
    public TextView userName;
    /**
     * 关注
     */
    public LottieAnimationView followAnim;
    /**
     * 视频标题
     */
    public TextView videoTitle;
    /**
     * 评论
     */
    public TextView commentNum;
    /**
     * 点赞
     */
    public TextView likeNum;
    /**
     * 点赞图标
     */
    public LottieAnimationView likeAnim;
    /**
     * 点赞容器
     */
    public LinearLayout likeLayout;
    /**
     * 关注容器
     */
    public LinearLayout followLayout;
    /**
     * 分享
     */
    public TextView shareNum;
    /**
     * 分享图标
     */
    public ImageView shareIcon;
    /**
     * 评论图标
     */
    public ImageView commentIcon;
    /**
     * 完整视频文字
     */
    public TextView fullVideoText;
    /**
     * 完整视频按钮容器
     */
    public RelativeLayout fullLayout;
    /**
     * 台标
     */
    public GalleryListRecyclingImageView logoImage;


    public NewSmallVideoDetailViewHolder(final View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View v) {
        videoTarget = (MediaPlayerFrameLayout) itemView.findViewById(R.id.video_target);
        videoMaskLayer = itemView.findViewById(R.id.video_mask_layer);
        startButton = (ImageView) itemView.findViewById(R.id.start);
        bottomContainer = itemView.findViewById(R.id.ll_bottom_container);
        advLabel = (TextView) itemView.findViewById(R.id.adv_label);
        checkLayout = itemView.findViewById(R.id.check_layout);
        checkBtn = (TextView) itemView.findViewById(R.id.check_btn);
        rightLayout = itemView.findViewById(R.id.right_layout);
        userIcon = (ImageView) itemView.findViewById(R.id.user_icon);
        userName = (TextView) itemView.findViewById(R.id.user_name);
        followAnim = (LottieAnimationView) itemView.findViewById(R.id.follow_anim);
        videoTitle = (TextView) itemView.findViewById(R.id.video_title);
        commentNum = (TextView) itemView.findViewById(R.id.txt_comment_num);
        likeNum = (TextView) itemView.findViewById(R.id.txt_like_num);
        // The like icon and the follow view are Lottie animation views rather than plain images,
        // so callers drive them through animation playback. Each sits inside its own LinearLayout
        // container, bound just below, which callers can show, hide or make clickable separately.
        likeAnim = (LottieAnimationView) itemView.findViewById(R.id.like_img);
        likeLayout = (LinearLayout) itemView.findViewById(R.id.like_layout);
        followLayout = (LinearLayout) itemView.findViewById(R.id.follow_layout);
        shareNum = (TextView) itemView.findViewById(R.id.txt_share_num);
        shareIcon = (ImageView) itemView.findViewById(R.id.img_share);
        commentIcon = (ImageView) itemView.findViewById(R.id.img_comment);
        fullVideoText = (TextView) itemView.findViewById(R.id.txt_full_video);
        // The full-video entry is split into a text view and a RelativeLayout container, so
        // callers can set the label and the visibility of the whole entry separately.
        fullLayout = (RelativeLayout) itemView.findViewById(R.id.rl_full);
        logoImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.img_logo);
    }
}
