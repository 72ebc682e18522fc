package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The feeds of a fresh news page, the number of pages and of articles in all (total).
 */
public class FreshNewsFeeds implements Serializable {

    private static final long serialVersionUID = 4477932701754143644L;

    private ArrayList<FreshNewsFeed> list;
    private int pageSum;
    private String total;
    private int current_page;
    private String current_time;

    public ArrayList<FreshNewsFeed> getList() {
        return list;
    }

    public void setList(ArrayList<FreshNewsFeed> list) {
        this.list = list;
    }

    public int getPageSum() {
        return pageSum;
    }

    public void setPageSum(int pageSum) {
        this.pageSum = pageSum;
    }

    public String getTotal() {
        return total;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public String getCurrent_time() {
        return current_time;
    }
}
