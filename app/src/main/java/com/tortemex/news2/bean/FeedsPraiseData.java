package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The likes of a feed: how many, and who.
 */
public class FeedsPraiseData implements Serializable {

    private static final long serialVersionUID = 3399165140088818329L;

    private String count;
    private List<FeedsPraise> list;

    public String getCount() {
        return count;
    }

    public List<FeedsPraise> getList() {
        return list;
    }

    /**
     * All users who liked the feed.
     */
    public List<FeedsPraise> getFullList() {
        return list;
    }
}
