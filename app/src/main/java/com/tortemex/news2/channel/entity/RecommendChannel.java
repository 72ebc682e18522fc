package com.tortemex.news2.channel.entity;

import java.io.Serializable;

/**
 * A channel recommended to the user: its name and url.
 */
public class RecommendChannel implements Serializable {

    private static final long serialVersionUID = -1307916436238575720L;

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
