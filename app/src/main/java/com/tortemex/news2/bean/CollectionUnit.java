package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the collection sync server: the collected items and the paging counts.
 */
public class CollectionUnit implements Serializable {

    private static final long serialVersionUID = -1472437021611851121L;

    private ArrayList<CollectionBean> list;
    private int count;
    private int page;
    private int pageSize;
    private int pageSum;

    public ArrayList<CollectionBean> getList() {
        return list;
    }

    public void setList(ArrayList<CollectionBean> list) {
        this.list = list;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageSum(int pageSum) {
        this.pageSum = pageSum;
    }
}
