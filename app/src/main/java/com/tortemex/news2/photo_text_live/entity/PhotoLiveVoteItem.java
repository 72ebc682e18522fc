package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;

/**
 * One option of a live vote: id, title and count.
 */
public class PhotoLiveVoteItem implements Serializable {

    private static final long serialVersionUID = 4338595442088652318L;

    private String item_id;
    private String title;
    private String count;

    public String getItem_id() {
        return item_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
