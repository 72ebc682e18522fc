/*
 * Holds the views of a large banner ad row: a left text, a thumbnail, top and bottom banner
 * images, a middle layout and an ad label.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ImageLoader;

public class LargeBannerAdvViewHolder extends BaseChannelViewHolder {

    public LargeBannerAdvViewHolder(final View itemView) {
        super(itemView);
    }

    public RelativeLayout middleLayout;

    public GalleryListRecyclingImageView bottomBanner;

    public GalleryListRecyclingImageView topBanner;

    public GalleryListRecyclingImageView thumb;

    public TextView advLabel;

    public AutoSplitTextView leftText;

    @Override
    public void initViews(View v) {
        leftText = (AutoSplitTextView) v.findViewById(R.id.channel_left_text);
        thumb = (GalleryListRecyclingImageView) v.findViewById(R.id.thumb);
        middleLayout = (RelativeLayout) v.findViewById(R.id.middle_layout);
        advLabel = (TextView) v.findViewById(R.id.adv_label);
        topBanner = (GalleryListRecyclingImageView)v.findViewById(R.id.top_banner_img);
        bottomBanner = (GalleryListRecyclingImageView)v.findViewById(R.id.bottom_banner_img);
    }

    @Override
    public void clearClick() {
        // The base clearing runs first, then image loading is cleared on all three image views, so
        // a recycled row does not show images from the previous ad.
        super.clearClick();
        ImageLoader.clear(thumb.getContext(), thumb);
        ImageLoader.clear(topBanner.getContext(), topBanner);
        ImageLoader.clear(bottomBanner.getContext(), bottomBanner);
        // The del_click view is looked up on every call instead of being kept in a field, and its
        // listener is removed so it no longer refers to the old item.
        View childView = itemView.findViewById(R.id.del_click);
        childView.setOnClickListener(null);
    }
}
