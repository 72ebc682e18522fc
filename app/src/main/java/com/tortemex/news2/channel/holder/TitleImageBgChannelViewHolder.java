/*
 * Keeps the two views of a card that draws a title over a background image. Both are found by id
 * in initViews, which is public here, and both fields stay null until it runs.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * 标题加背景图片的 ViewHolder
 */
public class TitleImageBgChannelViewHolder extends BaseChannelViewHolder {

    /**
     * Holds a title drawn over a background image.
     */
    public AutoSplitTextView titleText;
    public GalleryListRecyclingImageView backgroundImage;

    public TitleImageBgChannelViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        titleText = (AutoSplitTextView) itemView.findViewById(R.id.channel_title);
        backgroundImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.thumbnail_bg);
    }
}
