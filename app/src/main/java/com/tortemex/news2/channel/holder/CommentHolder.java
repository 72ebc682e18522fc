/*
 * View holder that adds a comment wrapper layout to the base channel row views.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.LinearLayout;

import com.tortemex.news2.R;

public class CommentHolder extends BaseChannelViewHolder{
    public LinearLayout commentWrapper;

    public CommentHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        // Runs the base lookups first, so inherited fields are filled before
        // comment_wrapper_layout is found.
        super.initViews(itemView);
        commentWrapper = (LinearLayout)itemView.findViewById(R.id.comment_wrapper_layout);
    }
}
