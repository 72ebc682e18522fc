package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The house survey card of an article: title, icon and background.
 */
public class HouseSurvey implements Serializable {

    private static final long serialVersionUID = -2415642814087100090L;

    private String title;
    private String icon;
    private String background;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getBackground() {
        return background;
    }
}
