/*
 * Holds the child views of one hot-sell feed row so the adapter can fill them without looking them
 * up again. initViews finds each child in the row view by id and casts it to the widget type of
 * its field.
 */
package com.tortemex.news2.hotsell;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

/**
 * View holder for a hot-sell feed item; every field stays null until initViews runs, and any id
 * missing from the inflated layout also leaves its field null.
 */
public class HotSellWifiViewHolder extends BaseChannelViewHolder {

    public TextView titleText;
    public View titleModule;

    public TextView rightComment;

    public TextView leftChannelText;

    public TextView leftTagText;

    public TextView leftSourceText;

    public ViewGroup topicThumbnails;

    public ImageView videoImage;

    public ImageView surveyImage;

    public HotSellWifiViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View view) {
        // Each cast throws ClassCastException if the layout puts a different widget type under
        // that id. titleModule is kept as a plain View, so any widget type under its id is
        // accepted.
        titleText = (TextView) view.findViewById(R.id.hot_title_text);
        titleModule = view.findViewById(R.id.hot_wifi_title_moudle);

        leftTagText = (TextView) view.findViewById(R.id.hot_left_tag_text);
        leftSourceText = (TextView) view.findViewById(R.id.hot_left_source_text);
        rightComment = (TextView) view.findViewById(R.id.hot_right_comment);

        topicThumbnails = (ViewGroup) view.findViewById(R.id.hot_topic_thumbnails);

        videoImage = (ImageView) view.findViewById(R.id.hot_sell_img_video);
        surveyImage = (ImageView) view.findViewById(R.id.hot_sell_img_survey);
        leftChannelText = (TextView) view.findViewById(R.id.hot_left_channel_text);
    }
}
