package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * What a share of the hot focus page sends: description, web url and thumbnail.
 */
public class HotFocusShareInfo implements Serializable {

    private static final long serialVersionUID = 3968923608693776344L;

    private String desc;
    private String weburl;
    private String thumbnail;

    public String getDesc() {
        return desc;
    }

    public String getWeburl() {
        return weburl;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
