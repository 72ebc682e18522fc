/*
 * View holder for a large image ad row: initViews finds the image and the ad label, and onRecycle
 * passes the image view to ImageLoader.clear after the base recycling.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ImageLoader;

public class HotNewLargeAdvViewHolder extends BaseChannelViewHolder {

    public GalleryListRecyclingImageView hotNewLargeImage;
    public TextView advLabel;

    public HotNewLargeAdvViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        hotNewLargeImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.img_hot_new_large);
        advLabel = (TextView) itemView.findViewById(R.id.adv_label);
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        // Needs initViews to have found img_hot_new_large; if the layout lacks it, the field is
        // null and this call throws.
        ImageLoader.clear(hotNewLargeImage.getContext(), hotNewLargeImage);
    }
}
