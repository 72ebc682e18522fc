/*
 * Caches the views of a sports row that shows no score: a title that can split its text, a left
 * image, sport type and status texts, and a bottom divider image, each found once by id in
 * initViews.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;

/**
 * 体育 视图缓存
 */
public class SportNoScoreChannelViewHolder extends BaseChannelViewHolder {
    public AutoSplitTextView titleText;
    public ImageView leftImage;
    public TextView sportsTypeText;
    public TextView sportStatusText;
    public ImageView bottomDriveLine;

    public SportNoScoreChannelViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        titleText = (AutoSplitTextView) itemView.findViewById(R.id.channel_title_text);
        leftImage = (ImageView) itemView.findViewById(R.id.channel_left_image);
        sportsTypeText = (TextView) itemView.findViewById(R.id.change_sports_type);
        sportStatusText = (TextView) itemView.findViewById(R.id.sport_status);
        // The cast requires the layout to declare this view as an ImageView or a subclass of it;
        // any other view type makes the cast throw.
        bottomDriveLine =  (ImageView) itemView.findViewById(R.id.sports_bottom_drive_line);
    }
}
