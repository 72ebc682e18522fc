/*
 * Feeds a ViewPager its pages from a fixed list of FragmentObject instances, returned by position,
 * while the state-saving base class creates and destroys the fragments as pages move. Both item
 * overrides only pass through to it.
 */
package com.tortemex.android.games.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.tortemex.android.games.activity.FragmentObject;

import java.util.ArrayList;

/**
 * tab页的viewpager适配器
 */
public class TabMainViewPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<FragmentObject> items = new ArrayList<FragmentObject>();

	public TabMainViewPagerAdapter(FragmentManager fm, ArrayList<FragmentObject> list) {
		super(fm);
		// Copies the entries, so later changes to the caller's list do not change the page count.
		items.addAll(list);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

	@Override
	public Fragment getItem(int position) {
		return items.get(position);
	}

}
