package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A window shown in the feed flow: image, title and the url it opens.
 */
public class FlowWinInfo implements Serializable {

    private static final long serialVersionUID = 799286584049401633L;

    private String img;
    private String title;
    private String url;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
