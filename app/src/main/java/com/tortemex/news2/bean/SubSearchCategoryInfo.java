package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A subscription found by a search: id, type, name, description, logo and notification flag.
 */
public class SubSearchCategoryInfo implements Serializable {

    private static final long serialVersionUID = -2094604799653719195L;

    private String cateid;
    private String type;
    private String catename;
    private String description;
    private String logo;
    private String notification;

    public String getCateid() {
        return cateid;
    }

    public String getType() {
        return type;
    }

    public String getCatename() {
        return catename;
    }

    public String getDescription() {
        return description;
    }

    public String getLogo() {
        return logo;
    }

    public String getNotification() {
        return notification;
    }
}
