package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

/**
 * The label over the feed (hot list entry): title, description, icons, hot grade and trend,
 * and the link it opens.
 */
public class TopLabelBean implements Serializable {

    private static final long serialVersionUID = 512106499327680843L;

    private String title;
    private String desp;
    private String titleIcon;
    private String clientTitleIcon;
    private String linkIcon;
    private String hotGrade;
    private String hotTrend;
    private Extension link;

    public String getTitle() {
        return title;
    }

    public String getDesp() {
        return desp;
    }

    public String getTitleIcon() {
        return titleIcon;
    }

    public String getClientTitleIcon() {
        return clientTitleIcon;
    }

    public String getLinkIcon() {
        return linkIcon;
    }

    public String getHotGrade() {
        return hotGrade;
    }

    public String getHotTrend() {
        return hotTrend;
    }

    public Extension getLink() {
        return link;
    }
}
