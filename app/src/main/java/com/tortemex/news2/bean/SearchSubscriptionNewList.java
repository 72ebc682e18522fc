package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The subscriptions found by a search.
 */
public class SearchSubscriptionNewList implements Serializable {

    private static final long serialVersionUID = -3213987080452439461L;

    private List<SearchSubscriptionItemNewBean> data;

    public List<SearchSubscriptionItemNewBean> getData() {
        return data;
    }
}
