package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The location of the fresh news page: name, today's trend and coordinates.
 */
public class FreshNewsLocation implements Serializable {

    private static final long serialVersionUID = 422560727175481499L;

    private String name;
    private String todaytrend;
    private String lat;
    private String lon;

    public String getName() {
        return name;
    }

    public String getTodaytrend() {
        return todaytrend;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
