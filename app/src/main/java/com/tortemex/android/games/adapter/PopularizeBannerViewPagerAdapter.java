package com.tortemex.android.games.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 推荐页顶部轮播图的viewpager适配器，每页是一张已建好的图片View
 */
public class PopularizeBannerViewPagerAdapter extends PagerAdapter {

	private final View[] views;

	public PopularizeBannerViewPagerAdapter(View[] views) {
		this.views = views == null ? new View[0] : views;
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views[position];
		// A page view may still sit in the pager when it is asked for again.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
