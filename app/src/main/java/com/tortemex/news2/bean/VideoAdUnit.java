package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer of the video ad server: the ad id and its data.
 */
public class VideoAdUnit implements Serializable {

    private static final long serialVersionUID = 411072602576470670L;

    private String adID;
    private VideoAdData data;

    public String getAdID() {
        return adID;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public VideoAdData getData() {
        return data;
    }
}
