package com.tortemex.news2.video_module.model;

import java.io.Serializable;

/**
 * A searched word of the video search history.
 */
public class SearchHistoryModel implements Serializable {

    private static final long serialVersionUID = -3587547317980390424L;

    private String name;

    public String getName() {
        return name;
    }
}
