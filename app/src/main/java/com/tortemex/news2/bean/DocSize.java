package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * Width and height of an image, as the server sends them (text).
 */
public class DocSize implements Serializable {

    private static final long serialVersionUID = -2741103358021962710L;

    private String width;
    private String height;

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
