package com.tortemex.news2.bean.zhizhi;

import java.io.Serializable;

/**
 * A video of the video plugin of a paid album.
 */
public class VideoPluginRoot implements Serializable {

    private static final long serialVersionUID = 3284720861641447482L;

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
