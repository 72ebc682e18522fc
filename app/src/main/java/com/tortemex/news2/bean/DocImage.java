package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * An image of an article: its url, the url of its thumbnail and its size.
 */
public class DocImage implements Serializable {

    private static final long serialVersionUID = 2195361724005581432L;

    private String url;
    private String thumbnailUrl;
    private DocSize size;

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public DocSize getSize() {
        return size;
    }
}
