/*
 * Holds one page of feed results together with the total count, page count and page size that came
 * with it.
 */
package com.tortemex.news2.bean.user_main;

import java.io.Serializable;
import java.util.ArrayList;

public class UserMainFeeds implements Serializable {
    private int total;
    private int total_page;
    private int limit;
    private ArrayList<UserMainFeed> list;

    public int getTotal() {
        return total;
    }

    public int getTotal_page() {
        return total_page;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * Can return null if the list was never set.
     */
    public ArrayList<UserMainFeed> getList() {
        return list;
    }
}
