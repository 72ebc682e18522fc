package com.tortemex.news2.sport_live_new.entity;

import java.io.Serializable;

/**
 * The size of a live picture.
 */
public class Picsize implements Serializable {

    private static final long serialVersionUID = 2347219690066924344L;

    private String width;
    private String height;

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
