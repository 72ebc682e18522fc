package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A menu entry of a topic: its text and the url it opens (and how).
 */
public class TopicMenu implements Serializable {

    private static final long serialVersionUID = 1735998055018803545L;

    private String txt;
    private String url;
    private String opentype;

    public String getTxt() {
        return txt;
    }

    public String getUrl() {
        return url;
    }

    public String getOpentype() {
        return opentype;
    }
}
