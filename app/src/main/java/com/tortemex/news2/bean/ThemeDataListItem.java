package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * An item of a theme's list.
 */
public class ThemeDataListItem implements Serializable {

    private static final long serialVersionUID = -4179511887540376845L;

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
