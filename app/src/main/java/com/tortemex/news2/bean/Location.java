/*
 * Location entry of item type 1 for the local data list, with its name as title and its address as
 * subtitle. Coordinates and the day trend are kept as strings.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.LocalDataInterface;

import java.io.Serializable;

public class Location implements LocalDataInterface, Serializable {
    String lat;
    String lng;
    String lon;
    String name;
    String address;
    String todayTrend;

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lon) {
        this.lon = lon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSubTitle() {
        return address;
    }

    @Override
    public boolean isShowIcon() {
        return false;
    }

    @Override
    public int getResId() {
        return R.layout.local_data_item_layout;
    }

    @Override
    public int getItemType() {
        return 1;
    }

	@Override
	public String getLng() {
		// Prefers lng and falls back to lon when lng is null or empty. setLng writes lon, so a
		// value set that way is returned only while lng stays empty.
		return TextUtils.isEmpty(lng) ? lon : lng;
	}

	@Override
	public String getLat() {
		return lat;
	}

	@Override
	public String getTodayTrend() {
		return todayTrend;
	}

	@Override
	public String getLocationName() {
		return name;
	}
}
