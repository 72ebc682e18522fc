package com.tortemex.news2.push;

import java.io.Serializable;

/**
 * A push message as the push api sends it: id, type, title, content and the url it opens.
 */
public class IPushBean implements Serializable {

    private static final long serialVersionUID = 6284450194217737331L;

    private String id;
    private String type;
    private String title;
    private String content;
    private String url;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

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
