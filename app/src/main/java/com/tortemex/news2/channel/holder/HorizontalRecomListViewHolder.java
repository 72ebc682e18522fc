/*
 * Holds a row that shows a horizontally scrolling recommendation list. It keeps a recycler view,
 * an interest tag image and label, a "more" label on the right, and top and bottom divider lines.
 * initViews resolves each one by id once. The dividers are typed as plain View, so the layout may
 * use any view class for them.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.jaltavia.view.recyclerview.UniversalRecyclerView;

public class HorizontalRecomListViewHolder extends BaseChannelViewHolder {
    public UniversalRecyclerView recyclerView;
    public GalleryListRecyclingImageView tagImage;
    public TextView interestText;
    public TextView rightMoreText;
    public View topDividerLine;
    public View bottomDividerLine;


    public HorizontalRecomListViewHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void initViews(View convertView) {
        recyclerView = (UniversalRecyclerView) convertView.findViewById(R.id.recyle_view);
        // Disabling focus in touch mode stops the nested recycler view from taking focus when it
        // is tapped.
        recyclerView.setFocusableInTouchMode(false);
        tagImage = (GalleryListRecyclingImageView) convertView.findViewById(R.id.interest_tag);
        interestText = (TextView) convertView.findViewById(R.id.interest_txt_view);
        rightMoreText = (TextView) convertView.findViewById(R.id.right_more_text);
        topDividerLine = convertView.findViewById(R.id.top_divider_line);
        bottomDividerLine = convertView.findViewById(R.id.bottom_divider_line);
    }
}
