package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The banner of the hot focus page: title, images, update time and pv url.
 */
public class HotFocusBanner implements Serializable {

    private static final long serialVersionUID = -4124855999986584901L;

    private String title;
    private String img;
    private String titleImg;
    private String updateTime;
    private String pv;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getPv() {
        return pv;
    }
}
