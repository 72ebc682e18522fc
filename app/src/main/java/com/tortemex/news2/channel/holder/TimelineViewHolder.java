/*
 * Holds the single text view of a timeline row, bound in initViews.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;

public class TimelineViewHolder extends BaseChannelViewHolder {

    public TextView timelineText;

    public TimelineViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View view) {
        // A null view is skipped, which leaves timelineText null for callers to handle.
        if (view != null) {
            timelineText = (TextView) view.findViewById(R.id.txt_timeline);
        }
    }
}
