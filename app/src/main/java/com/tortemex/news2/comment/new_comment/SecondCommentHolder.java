/*
 * View holder for a second-level reply row. Like the top-level holder, it only looks up and
 * exposes views for an adapter, with a CommentHeadView for the author header, plus an inner
 * content wrapper and a spot image. Lookups happen in initViews after the base class's own, and
 * ids missing from the layout leave their fields null.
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
 * @Description: 2级评论
 */

public class SecondCommentHolder extends BaseChannelViewHolder {

    public LinearLayout wrapperLayout;

    public LinearLayout rootLayout;

    public LinearLayout wrapperContentLayout;
    //头部区域
    public RelativeLayout headWrap;
    //"特效" 勋章
    public ImageView specialEffectsImage;
    public CommentHeadView headerView;
    //头像
    public GalleryListRecyclingImageView commenterHeadImage;
    //评论内容
    public CollapsibleTextView contentView;
    //评论时间
    public TextView  timeView;
    //评论图片
    public GalleryListRecyclingImageView commentImage;
    //分享
    public ImageView shareImage;
    //回复
    public TextView  replayView;
    //楼主小红点
    public ImageView spotImage;

    public SecondCommentHolder(View view){
        super(view);
    }

    @Override
    public void initViews(View itemView) {
        super.initViews(itemView);
        // Several ids here differ from the top-level row's, such as comment_wrapper_second and
        // comment_time_second, so this holder expects a layout that defines these second-level
        // ids.
        wrapperLayout = itemView.findViewById(R.id.comment_wrapper_second);
        contentView = itemView.findViewById(R.id.comment_content);
        rootLayout = itemView.findViewById(R.id.second_comment_root_lin);
        wrapperContentLayout = itemView.findViewById(R.id.comment_wrapper_second_content);
        headWrap = itemView.findViewById(R.id.commenter_head_wrap);
        specialEffectsImage = itemView.findViewById(R.id.level_of_special_effects_img);
        commenterHeadImage = itemView.findViewById(R.id.commenter_head);
        headerView = itemView.findViewById(R.id.header_view);
        timeView = itemView.findViewById(R.id.comment_time_second);
        commentImage = itemView.findViewById(R.id.comment_image);
        replayView = itemView.findViewById(R.id.comment_replay_second);
        shareImage = itemView.findViewById(R.id.comment_share_second);
        spotImage = itemView.findViewById(R.id.spot);
    }
}
