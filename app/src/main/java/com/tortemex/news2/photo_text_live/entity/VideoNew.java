package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;

/**
 * A video of a live message: its url and picture.
 */
public class VideoNew implements Serializable {

    private static final long serialVersionUID = 3569700246890367222L;

    private String src;
    private String img;

    public String getSrc() {
        return src;
    }

    public String getImg() {
        return img;
    }
}
