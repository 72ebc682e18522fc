package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The banner of a coordinator page.
 */
public class CoordinatorBanner implements Serializable {

    private static final long serialVersionUID = -234458426569192182L;

    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
