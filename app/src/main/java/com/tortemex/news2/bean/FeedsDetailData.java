package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The feed of a feed detail page.
 */
public class FeedsDetailData implements Serializable {

    private static final long serialVersionUID = -3643550526336945593L;

    private FreshNewsFeed feeds;

    public FreshNewsFeed getFeeds() {
        return feeds;
    }
}
