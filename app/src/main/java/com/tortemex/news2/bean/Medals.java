package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A medal of a user: its image.
 */
public class Medals implements Serializable {

    private static final long serialVersionUID = -3496006506539864883L;

    private String img;

    public String getImg() {
        return img;
    }
}
