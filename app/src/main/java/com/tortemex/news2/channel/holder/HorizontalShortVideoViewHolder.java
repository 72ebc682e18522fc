/*
 * Holds a short-video row made of a header, with a user avatar and a title, above a horizontal
 * item view, framed by top and bottom divider lines. initViews finds each view by id once. The
 * header is kept as one RelativeLayout, so binding code can show or hide the whole header through
 * one field.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.HorizontalShortVideoItemView;

public class HorizontalShortVideoViewHolder extends BaseChannelViewHolder {
    public RelativeLayout headWrapLayout;
    public View topDividerLine;
    public View bottomDividerLine;
    public HorizontalShortVideoItemView shortVideoItemView;
    public TextView titleText;
    public GalleryListRecyclingImageView userHeadImage;

    public HorizontalShortVideoViewHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void initViews(View convertView) {
        shortVideoItemView = (HorizontalShortVideoItemView) convertView.findViewById(R.id.hor_item_view);
        userHeadImage = (GalleryListRecyclingImageView) convertView.findViewById(R.id.comment_user_head);
        titleText = (TextView) convertView.findViewById(R.id.txt_title);
        topDividerLine = convertView.findViewById(R.id.top_divider_line);
        bottomDividerLine = convertView.findViewById(R.id.bottom_divider_line);
        headWrapLayout = (RelativeLayout) convertView.findViewById(R.id.rl_head_wrap);
    }
}
