/*
 * Holds the one image view of a topic banner ad, found by id in initViews and left for binding
 * code to load; the constructor only forwards itemView to the base class.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

public class TopicBannerAdvHolder extends BaseChannelViewHolder {

    public GalleryListRecyclingImageView topicAdImage;

    public TopicBannerAdvHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        topicAdImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.topic_ad);
    }
}
