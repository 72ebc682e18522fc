package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A user who liked a feed: guid and picture.
 */
public class FeedsPraise implements Serializable {

    private static final long serialVersionUID = 2350670474116066324L;

    private String guid;
    private String imgurl;

    public String getGuid() {
        return guid;
    }

    public String getImgurl() {
        return imgurl;
    }
}
