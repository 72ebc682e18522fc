package com.tortemex.news2.sport_live_new.entity;

import java.io.Serializable;

/**
 * A news related to a live: id, type and title.
 */
public class RelativeNew implements Serializable {

    private static final long serialVersionUID = 2426810381555093386L;

    private String id;
    private String type;
    private String title;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
