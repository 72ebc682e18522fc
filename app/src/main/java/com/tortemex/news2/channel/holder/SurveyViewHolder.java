/*
 * Keeps the views of a survey card: a header with time, the content text, a container for the PK
 * options, a summary-or-comment block, a tools row with the praise/trample control and comment and
 * share counts, and top and bottom dividers with a spacer. initViews first lets the base class do
 * its own binding, then looks up each view from the argument, and binding code reads the public
 * fields afterwards.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.LikeHeartView;

public class SurveyViewHolder extends BaseChannelViewHolder {

    public View topDivider;
    public RelativeLayout itemHeader;
    public TextView timeText;
    public TextView contentText;
    public LinearLayout pkLayoutContainer;
    public LinearLayout summaryOrCommentLayout;
    public TextView summaryOrCommentText;
    public LinearLayout toolsLayout;
    public View toolsCommentLayout;
    public View toolsShareLayout;
    public TextView commentCountText;
    public TextView shareCountText;
    public LikeHeartView praiseTrampleView;
    public Space bottomSpace;
    public View bottomDivider;

    public SurveyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        // The base class's initViews runs before the subclass lookups, so any views it binds are
        // set first; dropping this call would skip them.
        super.initViews(itemView);
        topDivider = itemView.findViewById(R.id.top_divider_line);
        itemHeader = (RelativeLayout) itemView.findViewById(R.id.item_header);
        timeText = (TextView) itemView.findViewById(R.id.time);
        contentText = (TextView) itemView.findViewById(R.id.txt_content);
        // Only the container is looked up; the option rows inside it are not referenced here.
        pkLayoutContainer = (LinearLayout) itemView.findViewById(R.id.pk_layout_container);
        summaryOrCommentLayout = (LinearLayout) itemView.findViewById(R.id.ll_channel_summary_or_comment_layout);
        summaryOrCommentText = (TextView) itemView.findViewById(R.id.tv_summary_or_comment_text);
        toolsLayout = (LinearLayout) itemView.findViewById(R.id.layout_tools);
        // The praise/trample control is a LikeHeartView, so any other view type at this id fails
        // the cast.
        praiseTrampleView = (LikeHeartView) itemView.findViewById(R.id.tools_layout_praise_trample);
        toolsCommentLayout = itemView.findViewById(R.id.tools_layout_comment);
        toolsShareLayout = itemView.findViewById(R.id.tools_layout_share);
        commentCountText = (TextView) itemView.findViewById(R.id.tools_txt_comment_count);
        shareCountText = (TextView) itemView.findViewById(R.id.tools_txt_share_count);
        bottomSpace = (Space) itemView.findViewById(R.id.bottom_space);
        bottomDivider = itemView.findViewById(R.id.bottom_divider_line);
    }
}
