package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The date and weather of the head of a channel.
 */
public class DateAndWeatherBean implements Serializable {

    private static final long serialVersionUID = 3200447183686231595L;

    private String date;
    private String weather;

    public String getDate() {
        return date;
    }

    public String getWeather() {
        return weather;
    }
}
