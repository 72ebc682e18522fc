package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A focus banner of the FM channel: title, image, and where it leads (web page or player).
 */
public class FmFocus implements Serializable {

    private static final long serialVersionUID = 973843926130932172L;

    private String bannerTitle;
    private String image;
    private String redirectType;
    private String redirectId;
    private String activityUrl;

    public String getBannerTitle() {
        return bannerTitle;
    }

    public String getImage() {
        return image;
    }

    public String getRedirectType() {
        return redirectType;
    }

    public String getRedirectId() {
        return redirectId;
    }

    public String getActivityUrl() {
        return activityUrl;
    }
}
