package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of subscriptions: the list, status and page count.
 */
public class SubscriptionList implements Serializable {

    private static final long serialVersionUID = -1593968382349563110L;

    private String status;
    private int total_page;
    private ArrayList<SubscriptionCategoryInfo> list;

    public String getStatus() {
        return status;
    }

    public int getTotal_page() {
        return total_page;
    }

    public ArrayList<SubscriptionCategoryInfo> getList() {
        return list;
    }
}
