package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The payload of a Mi push message: the push's title, content and link.
 */
public class MiPushPayLoad implements Serializable {

    private static final long serialVersionUID = 3718978011811209235L;

    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
