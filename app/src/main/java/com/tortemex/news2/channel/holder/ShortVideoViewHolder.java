/*
 * Resolves the views of a short video card inside a content frame: cover image, title, play time
 * text, praise icon and praise number. It extends the base cleanup by handing the cover image to
 * ImageLoader.clear.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ImageLoader;

public class ShortVideoViewHolder extends BaseChannelViewHolder {

    public GalleryListRecyclingImageView coverImage;
    public TextView  title;
    public TextView  playTimeText;
    public ImageView praiseIcon;
    public TextView  praiseNum;
    public FrameLayout contentLayout;

    public ShortVideoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        contentLayout = (FrameLayout)itemView.findViewById(R.id.layout_short_video_content);
        // Only contentLayout keeps an explicit cast. The other lookups rely on findViewById's
        // generic return type, which still checks the class when the result is assigned.
        coverImage = itemView.findViewById(R.id.image_hot_cover);
        praiseIcon = itemView.findViewById(R.id.img_short_video_praise_icon);
        title = itemView.findViewById(R.id.txt_short_video_title);
        playTimeText = itemView.findViewById(R.id.txt_play_time_cnt);
        praiseNum = itemView.findViewById(R.id.txt_short_video_praise_num);
    }

    /**
     * Runs the base cleanup first. coverImage must be non-null here, since its context is read
     * without a check.
     */
    @Override
    public void clearClick() {
        super.clearClick();
        ImageLoader.clear(coverImage.getContext(), coverImage);
    }



}
