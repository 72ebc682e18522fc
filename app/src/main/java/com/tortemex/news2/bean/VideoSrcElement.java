package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * One source of a video: the url it plays from.
 */
public class VideoSrcElement implements Serializable {

    private static final long serialVersionUID = -1153974581388795787L;

    private String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
