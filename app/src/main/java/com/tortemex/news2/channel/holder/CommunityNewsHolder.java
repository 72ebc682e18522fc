/*
 * Holds the views of one community news row: a user header with avatar, nickname, level, location
 * and refresh time, a delete control, a follow indicator, a content wrapper, a tools bar with
 * share, comment and like parts, a quoted user comment with its own like view, and top and bottom
 * dividers. initViews finds each view once by id in the item view, and callers then work through
 * the public fields. onRecycle clears the row's click listener before the base recycle runs. Most
 * ids match those in CommunityVideoHolder, so both row layouts share these parts.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.LikeHeartView;
import com.tortemex.news2.widget.UserHeadLayout;

public class CommunityNewsHolder extends BaseChannelViewHolder {

    /**
     * Fields typed as plain View are not cast, so any view class at that id is accepted. The typed
     * fields instead throw ClassCastException in initViews if the layout puts another class at
     * their id.
     */
    public View topDividerLine;
    public View userInfoWrapper;
    public UserHeadLayout userHeadLayout;
    public TextView nickNameText;
    public TextView levelText;
    public TextView locationText;
    public TextView refreshTimeText;
    public ImageView deleteIcon;
    public RelativeLayout freshNewsWrapper;
    public View toolsLayout;
    public View commentFeedbackLayout;
    public TextView leftCommentText;
    public TextView sourceText;
    public LinearLayout deleteWrap;
    public View shareLayout;
    public TextView shareCountText;
    public View commentLayout;
    public TextView commentCountText;
    /**
     * This is one of two LikeHeartView fields. This one is found at tools_layout_praise_trample,
     * and commentLikeView at comment_like_or_dislike. Do not swap their ids, because each binds to
     * a different part of the row.
     */
    public LikeHeartView praiseTrampleView;
    public View userCommentLayout;
    public TextView commentNicknameText;
    public TextView commentContentText;
    public LikeHeartView commentLikeView;
    /**
     * The follow group is a LinearLayout together with a TextView inside it. Both are looked up
     * separately, so a layout must provide both ids for either field to be non-null.
     */
    public LinearLayout headerFollowLayout;
    public TextView headerFollowedText;
    public View bottomDividerLine;

    /**
     * Binding happens through initViews, which the base constructor is expected to call; the
     * fields are unset before that.
     */
    public CommunityNewsHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        // Each findViewById searches the whole item view hierarchy. An id missing from the
        // inflated layout leaves its field null, and any later call on that field throws
        // NullPointerException.
        topDividerLine = itemView.findViewById(R.id.top_divider_line);
        userInfoWrapper = itemView.findViewById(R.id.user_info_wrapper);
        userHeadLayout = (UserHeadLayout) itemView.findViewById(R.id.user_head_layout);
        nickNameText = (TextView) itemView.findViewById(R.id.user_nick_name);
        levelText = (TextView)itemView.findViewById(R.id.user_level);
        locationText = (TextView) itemView.findViewById(R.id.user_loc);
        refreshTimeText = (TextView) itemView.findViewById(R.id.refresh_news_time);
        deleteIcon = (ImageView) itemView.findViewById(R.id.iv_item_del);
        freshNewsWrapper = (RelativeLayout) itemView.findViewById(R.id.fresh_news_wrapper);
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
        commentLikeView = (LikeHeartView) itemView.findViewById(R.id.comment_like_or_dislike);
        headerFollowLayout = (LinearLayout) itemView.findViewById(R.id.header_user_follow);
        headerFollowedText = (TextView) itemView.findViewById(R.id.header_user_followed);
        bottomDividerLine = itemView.findViewById(R.id.bottom_divider_line);
    }

    /**
     * Clears the row click listener before the base recycle, so a reused row cannot act on the
     * previous item.
     */
    @Override
    public void onRecycle() {
        // The listener is cleared before super.onRecycle here, while CommunityVideoHolder calls
        // the base recycle first. Keep this order in mind if the base method touches the row
        // listener.
        itemView.setOnClickListener(null);
        super.onRecycle();
    }
}
