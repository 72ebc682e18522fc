package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

/**
 * The splash ad: position, type, images or h5 packages, how long it shows, the link it opens
 * and the ad action (ids and report urls).
 */
public class SplashCoverUnit implements Serializable {

    private static final long serialVersionUID = 2763322910562808407L;

    private String adPositionId;
    private String adType;
    private String advert_source;
    private String detailImage;
    private String h5zip;
    private String newh5zip;
    private int duration;
    private boolean showInfo;
    private boolean fullScreen;
    private boolean webviewAdEngine;
    private Extension link;
    private SplashAdAction adAction;

    public String getAdPositionId() {
        return adPositionId;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdvert_source() {
        return advert_source;
    }

    public String getDetailImage() {
        return detailImage;
    }

    public String getH5zip() {
        return h5zip;
    }

    public String getNewh5zip() {
        return newh5zip;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isShowInfo() {
        return showInfo;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isWebviewAdEngine() {
        return webviewAdEngine;
    }

    public Extension getLink() {
        return link;
    }

    public SplashAdAction getAdAction() {
        return adAction;
    }
}
