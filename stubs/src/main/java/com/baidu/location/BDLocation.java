// Stand-in for the Baidu location SDK: one location result. This build has no location service, so
// the only result made is "no fix": type 62, with Double.MIN_VALUE for both coordinates and an
// empty address, as the callers check.
package com.baidu.location;

public class BDLocation {

    /** The result type of a failed locate. */
    static final int TYPE_NO_FIX = 62;

    private int locType = TYPE_NO_FIX;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private final Address address = new Address();
    private String buildingName;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }

    public String getProvince() {
        return address.province;
    }

    public String getCity() {
        return address.city;
    }

    public String getDistrict() {
        return address.district;
    }

    public String getStreet() {
        return address.street;
    }

    public String getBuildingName() {
        return buildingName;
    }
}
