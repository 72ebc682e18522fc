/*
 * View holder for a top-level comment row: it only looks up and exposes the row's views, including
 * a CommentHeadView for the author header, so that an adapter can bind them. Every field is filled
 * in initViews after the base class's own lookups. A field whose id is absent from the inflated
 * layout stays null.
 */
package com.tortemex.news2.comment.new_comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.widget.CollapsibleTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * @Description: 一级评论
 */

public class MainCommentHolder extends BaseChannelViewHolder {

    //一级评论的根布局
    public LinearLayout mainRootLayout;
    public LinearLayout wrapperLayout;
    //一级评论头部
    public RelativeLayout headWrap;
    //"特效"勋章
    public ImageView specialEffectsImage;

    public CommentHeadView headerView;

    public ImageView hotImage;
    //头像
    public GalleryListRecyclingImageView commenterHeadImage;
    //评论内容
    public CollapsibleTextView contentView;
    //评论时间
    public TextView  timeMainView;
    //评论图片
    public GalleryListRecyclingImageView commentImage;
    //分享
    public ImageView shareMainImage;
    //回复
    public TextView  replayMainView;

    public MainCommentHolder(View view) {
        super(view);
    }

    @Override
    public void initViews(View itemView) {
        super.initViews(itemView);
        mainRootLayout = itemView.findViewById(R.id.main_comment_root_lin);
        wrapperLayout = itemView.findViewById(R.id.comment_wrapper_main);
        headWrap = itemView.findViewById(R.id.commenter_head_wrap);
        specialEffectsImage = itemView.findViewById(R.id.level_of_special_effects_img);
        commenterHeadImage = itemView.findViewById(R.id.commenter_head);
        // The header view binds the nickname, medal and like heart for this row once given the
        // comment bean.
        headerView = itemView.findViewById(R.id.header_view);
        contentView = itemView.findViewById(R.id.comment_content);
        timeMainView = itemView.findViewById(R.id.comment_time_main);
        commentImage = itemView.findViewById(R.id.comment_image);
        replayMainView = itemView.findViewById(R.id.comment_replay_main);
        shareMainImage = itemView.findViewById(R.id.comment_share_main);
        hotImage = itemView.findViewById(R.id.iv_hot_img);
    }
}
