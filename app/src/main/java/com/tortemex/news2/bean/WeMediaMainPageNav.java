package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A tab of a media account's page: its name, tag and the url of its list.
 */
public class WeMediaMainPageNav implements Serializable {

    private static final long serialVersionUID = 3145396582280598188L;

    private String name;
    private String tag;
    private String url;

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }
}
