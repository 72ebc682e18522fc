/*
 * Holds one page of praise entries together with the total page count and a visitor count string.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class PraiseListData implements Serializable {
    private static final long serialVersionUID = -6578342843232159117L;
    private int page_all;
    private String tourists_count;
    private ArrayList<FeedsPraise> list;

    public int getPage_all() {
        return page_all;
    }

    public void setPage_all(int page_all) {
        this.page_all = page_all;
    }

    public String getTourists_count() {
        // Null, empty and "0" all become "", so a zero count shows nothing; any other string, such
        // as "12", is returned unchanged.
        return (!TextUtils.isEmpty(tourists_count) && !"0".equals(tourists_count) ? tourists_count : "");
    }

    public void setTourists_count(String tourists_count) {
        this.tourists_count = tourists_count;
    }

    public ArrayList<FeedsPraise> getList() {
        return list;
    }

    public void setList(ArrayList<FeedsPraise> list) {
        this.list = list;
    }

}
