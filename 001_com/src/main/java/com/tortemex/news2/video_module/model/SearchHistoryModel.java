package com.tortemex.news2.video_module.model;

import java.io.Serializable;

/**
 * A searched word of the video search history.
 */
public class SearchHistoryModel implements Serializable {

    private static final long serialVersionUID = -6013734529012446853L;

    private String name;

    public String getName() {
        return name;
    }
}
