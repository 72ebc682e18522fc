package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;

/**
 * The header of a live list: the number of messages.
 */
public class PhotoTextNewHeader implements Serializable {

    private static final long serialVersionUID = 1941966256190367004L;

    private int total;

    public int getTotal() {
        return total;
    }
}
