package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

/**
 * The link under a survey: title, logos (day and night) and the link.
 */
public class SurveyLink implements Serializable {

    private static final long serialVersionUID = 2000448611935944521L;

    private String title;
    private String logo;
    private String logoNight;
    private Extension link;

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getLogoNight() {
        return logoNight;
    }

    public Extension getLink() {
        return link;
    }
}
