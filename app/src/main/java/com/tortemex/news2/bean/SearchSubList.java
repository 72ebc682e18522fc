package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of subscriptions found by a search and the page count.
 */
public class SearchSubList implements Serializable {

    private static final long serialVersionUID = 4394576771094194997L;

    private List<SubSearchCategoryInfo> data;
    private String totalpage;

    public List<SubSearchCategoryInfo> getData() {
        return data;
    }

    public String getTotalpage() {
        return totalpage;
    }
}
