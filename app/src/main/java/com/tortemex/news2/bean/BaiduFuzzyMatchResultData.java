package com.tortemex.news2.bean;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.LocalDataInterface;

import java.io.Serializable;

/**
 * A place found by the fuzzy place search: name, address and position; shown as a row of the
 * local channel's place list.
 */
public class BaiduFuzzyMatchResultData implements LocalDataInterface, Serializable {

    private static final long serialVersionUID = -414209223992319578L;

    private String name;
    private String address;
    private Point location;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public Point getLocation() {
        return location;
    }

    @Override
    public boolean isShowIcon() {
        return false;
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
    public String getLocationName() {
        return name;
    }

    @Override
    public String getTodayTrend() {
        return "";
    }

    @Override
    public String getLat() {
        return location == null ? null : location.getLat();
    }

    @Override
    public String getLng() {
        return location == null ? null : location.getLng();
    }

    @Override
    public int getItemType() {
        return LOCAL_DATA_ITEM;
    }

    @Override
    public int getResId() {
        return R.layout.local_data_item_layout;
    }

    /**
     * A position: latitude and longitude.
     */
    public static class Point implements Serializable {

        private static final long serialVersionUID = 4239563751518551976L;

        private String lat;
        private String lng;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
