/*
 * Caches the views of a theme card: a tag, a follow control with its followed label, a participant
 * icon and count, a title, a vote area with two support texts, a nested NormalThemeLayout, and top
 * and bottom dividers. All are found by id in initViews, and the holder has no other logic.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.NormalThemeLayout;

public class ThemeViewHolder extends BaseChannelViewHolder {

    public TextView tagText;
    public LinearLayout followLayout;
    public TextView followedText;
    public ImageView peopleImage;
    public TextView titleText;
    public TextView peopleCountText;
    public LinearLayout voteLayout;
    public TextView support1Text;
    public TextView support2Text;
    public NormalThemeLayout normalThemeLayout;
    public View topDivider;
    public View bottomDivider;

    public ThemeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        tagText = (TextView) itemView.findViewById(R.id.theme_tag);
        followLayout = (LinearLayout) itemView.findViewById(R.id.header_theme_follow);
        followedText = (TextView) itemView.findViewById(R.id.header_theme_followed);
        peopleImage = (ImageView) itemView.findViewById(R.id.people_img);
        titleText = (TextView) itemView.findViewById(R.id.theme_title);
        peopleCountText = (TextView) itemView.findViewById(R.id.people_count);
        voteLayout = (LinearLayout) itemView.findViewById(R.id.vote_layout);
        // The support texts are looked up from itemView, not from voteLayout, so finding them does
        // not depend on their sitting inside the vote area.
        support1Text = (TextView) itemView.findViewById(R.id.support1);
        support2Text = (TextView) itemView.findViewById(R.id.support2);
        normalThemeLayout = (NormalThemeLayout) itemView.findViewById(R.id.normal_theme);
        topDivider = itemView.findViewById(R.id.top_divide);
        bottomDivider = itemView.findViewById(R.id.bottom_divider_line);
    }
}
