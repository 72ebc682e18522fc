/*
 * View holder for a more-comments row; it only exposes the comment count TextView, looked up in
 * initViews after the base class's own lookups.
 */
package com.tortemex.news2.comment.new_comment;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

/**
 * @Description: 更多评论
 */

public class MoreCommentHolder extends BaseChannelViewHolder {

    //评论数量
    public TextView      commentNumView;

    public MoreCommentHolder(View view) {
        super(view);
    }

    @Override
    public void initViews(View itemView) {
        super.initViews(itemView);
        commentNumView = itemView.findViewById(R.id.comment_num);
    }
}
