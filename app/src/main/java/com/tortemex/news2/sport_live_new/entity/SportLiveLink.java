package com.tortemex.news2.sport_live_new.entity;

import java.io.Serializable;

/**
 * A link in a live message: type, url and the color of its text.
 */
public class SportLiveLink implements Serializable {

    private static final long serialVersionUID = -1393802971277223410L;

    private String type;
    private String url;
    private String color;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getColor() {
        return color;
    }
}
