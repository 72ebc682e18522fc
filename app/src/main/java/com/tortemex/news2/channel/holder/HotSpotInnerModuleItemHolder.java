/*
 * Holds one inner module item in the hotspot channel: a title icon, a title and a LinearLayout
 * that wraps the item's entries.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

public class HotSpotInnerModuleItemHolder extends BaseChannelViewHolder {
    public GalleryListRecyclingImageView titleIconImage;
    public TextView titleText;
    public LinearLayout itemWrap;

    public HotSpotInnerModuleItemHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void initViews(View convertView) {
        // Calls the base initViews before its own lookups, so whatever the base class binds is set
        // before these three fields are.
        super.initViews(convertView);
        titleIconImage = (GalleryListRecyclingImageView) convertView.findViewById(R.id.hot_spot_inner_module_title_icon);
        titleText = (TextView) convertView.findViewById(R.id.hot_spot_inner_module_title);
        itemWrap = (LinearLayout) convertView.findViewById(R.id.hot_spot_inner_module_item_wrap);
    }
}
