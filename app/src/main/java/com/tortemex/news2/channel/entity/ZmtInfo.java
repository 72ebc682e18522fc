package com.tortemex.news2.channel.entity;

import java.io.Serializable;

/**
 * The media account (zmt) of an item: title, logo and id.
 */
public class ZmtInfo implements Serializable {

    private static final long serialVersionUID = 449983326448343660L;

    private String cateid;
    private String title;
    private String logo;

    public String getCateid() {
        return cateid;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }
}
