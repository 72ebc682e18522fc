package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The region of a Mi push (province and city).
 */
public class RegionInfo implements Serializable {

    private static final long serialVersionUID = -163395007919972450L;

    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
