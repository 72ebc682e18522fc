package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

/**
 * An extra tab of a media account's page: title, icons (day and night) and link.
 */
public class WeMediaExtNav implements Serializable {

    private static final long serialVersionUID = 573863914362069831L;

    private String title;
    private String icon;
    private String nightIcon;
    private Extension link;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getNightIcon() {
        return nightIcon;
    }

    public Extension getLink() {
        return link;
    }
}
