package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A file of a video: its url and use type ("130" big image, "102" high quality, ...).
 */
public class VideoFile implements Serializable {

    private static final long serialVersionUID = -3441895229287792332L;

    private String mediaUrl;
    private String useType;

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getUseType() {
        return useType;
    }
}
