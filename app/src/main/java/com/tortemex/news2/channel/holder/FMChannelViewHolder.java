/*
 * Holds the views of one FM channel list row: three divider lines, a spacing strip, a title with a
 * "more" label, a grid of entries and the row's outer layout. initViews looks each one up by id
 * once, so binding code can reach them through these public fields without calling findViewById
 * again.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

public class FMChannelViewHolder extends BaseChannelViewHolder {
    public TextView firstDividerLine;
    public TextView secondDividerLine;
    public TextView thirdDividerLine;
    public LinearLayout intervalLayout;
    public TextView moreText;
    public TextView titleText;
    public GridView gridView;
    public RelativeLayout itemLayout;

    public FMChannelViewHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void initViews(View convertView) {
        // The dividers are cast to TextView and the interval strip to LinearLayout. The layout
        // must declare views of those types under these ids, or the cast throws
        // ClassCastException.
        firstDividerLine = (TextView) convertView.findViewById(R.id.fm_divider_line_first);
        secondDividerLine = (TextView) convertView.findViewById(R.id.fm_divider_line_second);
        thirdDividerLine = (TextView) convertView.findViewById(R.id.fm_divider_line_third);
        intervalLayout = (LinearLayout) convertView.findViewById(R.id.fm_list_interval);

        moreText = (TextView)convertView.findViewById(R.id.txt_rm_item_more);
        titleText = (TextView)convertView.findViewById(R.id.txt_rm_item_title);
        gridView = (GridView)convertView.findViewById(R.id.channel_list_item_grid);

        itemLayout = (RelativeLayout) convertView.findViewById(R.id.channel_list_item_rl);
    }
}
