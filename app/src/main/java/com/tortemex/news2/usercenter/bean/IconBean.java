package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

/**
 * The icons of a user center entry for day and night, in two sizes.
 */
public class IconBean implements Serializable {

    private static final long serialVersionUID = 2782831261932380396L;

    private String day_icon;
    private String night_icon;
    private String day_iconx2;
    private String night_iconx2;

    public String getDay_icon() {
        return day_icon;
    }

    public String getNight_icon() {
        return night_icon;
    }

    public String getDay_iconx2() {
        return day_iconx2;
    }

    public String getNight_iconx2() {
        return night_iconx2;
    }
}
