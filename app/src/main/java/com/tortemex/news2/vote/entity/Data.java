package com.tortemex.news2.vote.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A vote: its topic, options (iteminfo) and whether it is over.
 */
public class Data implements Serializable {

    private static final long serialVersionUID = 3410893398404940642L;

    private String topic;
    private ArrayList<VoteItemInfo> iteminfo;
    private boolean overDue;

    public String getTopic() {
        return topic;
    }

    public ArrayList<VoteItemInfo> getIteminfo() {
        return iteminfo;
    }

    public boolean isOverDue() {
        return overDue;
    }
}
