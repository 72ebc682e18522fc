package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The head ad id of a video.
 */
public class VideoAdHeadId implements Serializable {

    private static final long serialVersionUID = -2882012451045795603L;

    private String id;

    public String getId() {
        return id;
    }
}
