/*
 * View holder for a single-item row with a thumbnail, a card label and a title; onRecycle passes
 * the thumbnail to ImageLoader.clear after the base recycling.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ImageLoader;

public class IfengTvPhtvSoleHolder extends BaseChannelViewHolder {

    public GalleryListRecyclingImageView thumbnail;
    public TextView labelView;
    public TextView titleView;

    public IfengTvPhtvSoleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        thumbnail = (GalleryListRecyclingImageView) itemView.findViewById(R.id.img_thumbnail);
        labelView = (TextView) itemView.findViewById(R.id.txt_card_label);
        // The title is found by a literal resource id and through the holder's itemView field,
        // which must already be set here.
        titleView = (TextView) this.itemView.findViewById(2131298718);
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        ImageLoader.clear(thumbnail.getContext(), thumbnail);
    }
}
