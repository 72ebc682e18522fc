package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A tag of the beauty channel: its name and type.
 */
public class BeautyTagBean implements Serializable {

    private static final long serialVersionUID = 478900839789812669L;

    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
