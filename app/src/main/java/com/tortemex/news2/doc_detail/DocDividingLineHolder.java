/*
 * Caches the views of a dividing-line list row, looked up by id once in initViews so callers can
 * show, hide or restyle them without repeated lookups.
 */
package com.tortemex.news2.doc_detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

public class DocDividingLineHolder extends BaseChannelViewHolder{


    public View placeHolderLine;
    public LinearLayout dividingLineRoot;
    public ViewGroup commentsEmptyLayout;
    public RelativeLayout commentTopWrap;
    public TextView commentLogo;

    public View topDividerLine;
    public DocDividingLineHolder(View convertView) {
        super(convertView);
    }

    @Override
    public void initViews(View view) {
        // The base holder binds its own views first, before these row-specific lookups.
        super.initViews(view);
        placeHolderLine = view.findViewById(R.id.place_holer_line);
        // Each cast throws ClassCastException if the layout's view at that id has another type; an
        // id missing from the layout leaves the field null.
        dividingLineRoot = (LinearLayout) view.findViewById(R.id.doc_dividing_line_root);
        commentTopWrap = (RelativeLayout) view.findViewById(R.id.comment_top_wrap);
        commentsEmptyLayout = (ViewGroup) view.findViewById(R.id.comments_empty_layout);
        commentLogo = (TextView) view.findViewById(R.id.comment_logo);
        topDividerLine = view.findViewById(R.id.top_divider_line);
    }
}
