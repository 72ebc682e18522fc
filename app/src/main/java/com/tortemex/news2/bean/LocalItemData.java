/*
 * Supplies a list entry of item type 2 for the current location, with no subtitle and no icon.
 * Every value is read from static fields of FreshNewsFragment at call time, so the entry shows
 * what those fields hold when queried, not when it was built.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.LocalDataInterface;
import com.tortemex.news2.fragment.FreshNewsFragment;

public class LocalItemData implements LocalDataInterface{
    public LocalItemData(){

    }

    @Override
    public String getTitle() {
        return FreshNewsFragment.locationName;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public boolean isShowIcon() {
        return false;
    }

    @Override
    public int getResId() {
        return R.layout.local_item_layout;
    }

    @Override
    public int getItemType() {
        // Type 2 tells this entry apart from Location, which reports 1.
        return 2;
    }

	@Override
	public String getLng() {
		return FreshNewsFragment.longitude;
	}

	@Override
	public String getLat() {
		return FreshNewsFragment.latitude;
	}

	@Override
	public String getTodayTrend() {

		return FreshNewsFragment.todayTrend;
	}

	@Override
	public String getLocationName() {
		return FreshNewsFragment.locationName;
	}
}
