package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;

/**
 * A host of the live: id and name.
 */
public class OhostsBean implements Serializable {

    private static final long serialVersionUID = -927080994347184363L;

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
