package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The subscriptions found by a search (older list form).
 */
public class SearchSubscriptionList implements Serializable {

    private static final long serialVersionUID = -3919825024315868025L;

    private List<SearchSubscriptionItemBean> data;

    public List<SearchSubscriptionItemBean> getData() {
        return data;
    }
}
