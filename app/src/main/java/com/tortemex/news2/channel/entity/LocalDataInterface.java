/*
 * Declares the display data that a local list item supplies, plus two item type constants, 1 and
 * 2.
 */
package com.tortemex.news2.channel.entity;

public interface LocalDataInterface {
    int LOCAL_DATA_ITEM = 1;
    int LOCAL_NATIVE_ITEM = 2;

    boolean isShowIcon();

    String getTitle();

    String getSubTitle();

    String getLocationName();

    String getTodayTrend();

    String getLat();

    String getLng();

    int getItemType();

    int getResId();


}
