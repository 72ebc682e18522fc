package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A video related to a video of an article: title, thumbnail, ids, mp4 url and duration.
 */
public class VideoRelation implements Serializable {

    private static final long serialVersionUID = -2707940953703552819L;

    private String guid;
    private String staticId;
    private String title;
    private String thumbnail;
    private String mp4Url;
    private String duration;

    public String getGuid() {
        return guid;
    }

    public String getStaticId() {
        return staticId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public String getDuration() {
        return duration;
    }
}
