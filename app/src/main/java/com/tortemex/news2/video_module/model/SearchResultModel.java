package com.tortemex.news2.video_module.model;

import java.io.Serializable;

/**
 * A video found by the video search: guid, title and play count.
 */
public class SearchResultModel implements Serializable {

    private static final long serialVersionUID = -2041811319723484161L;

    private String guid;
    private String title;
    private String playTime;

    public String getGuid() {
        return guid;
    }

    public String getTitle() {
        return title;
    }

    public String getPlayTime() {
        return playTime;
    }
}
