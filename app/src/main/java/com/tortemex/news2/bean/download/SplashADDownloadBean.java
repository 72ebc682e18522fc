/*
 * Serializable entry describing one splash-screen ad and the media it refers to: the ad type, a
 * detail image, a newh5zip value, list and full video addresses, and a nested action object that
 * carries the ad id. It holds data only, filled and read through its setters and getters.
 */
package com.tortemex.news2.bean.download;

import java.io.Serializable;

public class SplashADDownloadBean implements Serializable {
    private String adType;
    private String detailImage;
    private String newh5zip;
    private String listVideoUrl;
    private String listVideoImg;
    private String videoUrl;
    /**
     * The ad id is reached only through this nested object, so callers must handle a null adAction
     * before reading it.
     */
    private AdActionBean adAction;

    /**
     * A fixed serial version keeps stored instances readable after recompilation.
     */
    private static final long serialVersionUID = 7432360665897015320L;

    /**
     * A static nested class, so an instance needs no enclosing SplashADDownloadBean and serializes
     * on its own.
     */
    public static class AdActionBean implements Serializable{

        private static final long serialVersionUID = -5692510749797624506L;

        private String adId;

        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }
    }

    public AdActionBean getAdAction() {
        return adAction;
    }

    public void setAdAction(AdActionBean adAction) {
        this.adAction = adAction;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getDetailImage() {
        return detailImage;
    }

    public void setDetailImage(String detailImage) {
        this.detailImage = detailImage;
    }

    public String getNewh5zip() {
        return newh5zip;
    }

    public void setNewh5zip(String newh5zip) {
        this.newh5zip = newh5zip;
    }

    public String getListVideoUrl() {
        return listVideoUrl;
    }

    public void setListVideoUrl(String listVideoUrl) {
        this.listVideoUrl = listVideoUrl;
    }

    public String getListVideoImg() {
        return listVideoImg;
    }

    public void setListVideoImg(String listVideoImg) {
        this.listVideoImg = listVideoImg;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
