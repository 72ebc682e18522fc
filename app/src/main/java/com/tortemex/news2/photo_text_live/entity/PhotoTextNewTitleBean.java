package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;

/**
 * The header of a photo-text live: status, content and the ad before the video.
 */
public class PhotoTextNewTitleBean implements Serializable {

    private static final long serialVersionUID = 2145347632628911132L;

    private Status status;
    private PhotoTextNewTitleContent content;
    private Advert advert;

    public Status getStatus() {
        return status;
    }

    public PhotoTextNewTitleContent getContent() {
        return content;
    }

    public Advert getAdvert() {
        return advert;
    }

    /**
     * The status of the answer ("ok").
     */
    public static class Status implements Serializable {

        private static final long serialVersionUID = 753130257312734762L;

        private String code;

        public String getCode() {
            return code;
        }
    }

    /**
     * The ad: ids, picture, how long it shows (seconds) and its link.
     */
    public static class Advert implements Serializable {

        private static final long serialVersionUID = -3430169382147578979L;

        private String adId;
        private String pid;
        private String thumbnail;
        private String showTime;
        private PhotoTextNewAdLink link;

        public String getAdId() {
            return adId;
        }

        public String getPid() {
            return pid;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getShowTime() {
            return showTime;
        }

        public PhotoTextNewAdLink getLink() {
            return link;
        }
    }
}
