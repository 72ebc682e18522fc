package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A type (tag) of the video list: id and name.
 */
public class VideoTagBean implements Serializable {

    private static final long serialVersionUID = 3274065025599881367L;

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
