package com.tortemex.news2.comment;

import java.io.Serializable;

/**
 * A picture of a comment: url and size.
 */
public class CommentImgBean implements Serializable {

    private static final long serialVersionUID = -1182561776578317359L;

    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
