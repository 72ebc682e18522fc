/*
 * Binds the four views of a user header row: a UserHeadLayout and three TextViews found at
 * channel_name, channel_desc and channel_time. The class adds no onRecycle override.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.UserHeadLayout;

/**
 * 独家专题的我holder
 */
public class IfengThemeMyHolder extends BaseChannelViewHolder {
    /**
     * Header row for the user on the exclusive topic page: avatar, name, description and time.
     */
    public UserHeadLayout userHeadLayout;
    public TextView nameText;
    public TextView descText;
    public TextView timeText;

    public IfengThemeMyHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        // The avatar uses the id user_head_layout, the same id as in the community holders.
        userHeadLayout = (UserHeadLayout) itemView.findViewById(R.id.user_head_layout);
        nameText = (TextView) itemView.findViewById(R.id.channel_name);
        descText = (TextView) itemView.findViewById(R.id.channel_desc);
        timeText = (TextView) itemView.findViewById(R.id.channel_time);
    }
}
