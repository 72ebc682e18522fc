package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A unit of the wonderful moments: its type, posts and page count.
 */
public class WonderfulMomentListBean implements Serializable {

    private static final long serialVersionUID = -3157015542282854104L;

    private String type;
    private List<WonderfulMomentItemBean> item;
    private int totalPage;

    public String getType() {
        return type;
    }

    public List<WonderfulMomentItemBean> getItem() {
        return item;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
