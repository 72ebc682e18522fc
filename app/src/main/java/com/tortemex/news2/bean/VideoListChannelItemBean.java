package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A video of the video list channel: ids, title, image, type, duration, play and comment
 * counts, and the share url.
 */
public class VideoListChannelItemBean implements Serializable {

    private static final long serialVersionUID = 2861554140633162636L;

    private String guid;
    private String documentId;
    private String staticId;
    private String simid;
    private String title;
    private String image;
    private String typename;
    private String typeid;
    private String video_url;
    private String duration;
    private String playTime;
    private String commentsall;
    private String shareUrl;
    private String bs;
    private String reftype;
    private String recomToken;

    public String getGuid() {
        return guid;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getStaticId() {
        return staticId;
    }

    public String getSimid() {
        return simid;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getTypename() {
        return typename;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getDuration() {
        return duration;
    }

    public String getPlayTime() {
        return playTime;
    }

    public String getCommentsall() {
        return commentsall;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getBs() {
        return bs;
    }

    public String getReftype() {
        return reftype;
    }

    public String getRecomToken() {
        return recomToken;
    }
}
