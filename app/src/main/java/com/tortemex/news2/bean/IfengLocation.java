/*
 * Holds one device location: province, city, longitude and latitude, plus optional street,
 * country, area, address and the time it was obtained. Public key strings are defined for storing
 * or passing these values, though the class never reads them itself. Province and city getters
 * turn null or empty into "", while the other string getters return null when unset. The
 * four-argument constructor fills only the basic fields; the rest come from setters.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

public class IfengLocation {

    private String mProvince;
    private String mCity;
    /**
     * Both coordinates stay 0.0 until set, so a no-argument instance reads as the point at zero
     * latitude and longitude.
     */
    private double longitude;
    private double latitude;

    // 地理位置相关参数
    public static final String IFENG_PROVINCE = "ifeng_province";
    public static final String IFENG_CITY = "ifeng_city";
    public static final String IFENG_LONGITUDE = "ifeng_longitude";
    public static final String IFENG_LATITUDE = "ifeng_latitude";
    public static final String IFENG_LTOKEN = "ltoken";
    public static final String IFENG_COUNTRY = "country";
    public static final String IFENG_AREA = "area";
    public static final String IFENG_STREET = "street";
    public static final String IFENG_ADDRESS = "address";

    public static final String IFENG_OBTAIN_LOCATION_TIME = "ifeng_obtain_location_time";// 上次successed 获取位置信息的 时间

    private String mStreet;
    private String mCountry;
    private String mArea;
    private String mAddress;
    /**
     * Zero means no time has been recorded; the class fixes no unit for it.
     */
    private long obtainLocationTime = 0;

    public IfengLocation() {
    }

    /**
     * Leaves street, country, area and address null and obtainLocationTime at 0.
     */
    public IfengLocation(String province, String city, double longitude, double latitude) {
        mProvince = province;
        mCity = city;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getProvince() {
        // Uses TextUtils.isEmpty, so both null and "" come back as "", letting callers concatenate
        // or compare without a null check; getCity follows the same rule.
        return TextUtils.isEmpty(mProvince) ? "" : mProvince;
    }

    public void setProvince(String mProvince) {
        this.mProvince = mProvince;
    }

    public String getCity() {
        return TextUtils.isEmpty(mCity) ? "" : mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getStreet() {
        return mStreet;
    }

    public void setStreet(String mStreet) {
        this.mStreet = mStreet;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String mCountry) {
        this.mCountry = mCountry;
    }

    public String getArea() {
        return mArea;
    }

    public void setArea(String mArea) {
        this.mArea = mArea;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public long getObtainLocationTime() {
        return obtainLocationTime;
    }

    public void setObtainLocationTime(long obtainLocationTime) {
        this.obtainLocationTime = obtainLocationTime;
    }
}
