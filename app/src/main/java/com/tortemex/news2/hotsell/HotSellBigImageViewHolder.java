/*
 * View holder that adds one large image view, looked up by id in initViews after the base holder
 * has found its own views.
 */
package com.tortemex.news2.hotsell;

import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

public class HotSellBigImageViewHolder extends HotSellWifiViewHolder {

	public GalleryListRecyclingImageView bigImage;

	public HotSellBigImageViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void initViews(View rootView) {
		super.initViews(rootView);
		bigImage = (GalleryListRecyclingImageView) rootView.findViewById(R.id.big_img_sell);
	}
}
