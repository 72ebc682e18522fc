package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The hot list: its items and page count.
 */
public class IfengHot implements PageEntity, Serializable {

    private static final long serialVersionUID = -4242035675219913530L;

    private ArrayList<IfengHotItemBean> item;
    private int totalPage;

    public ArrayList<IfengHotItemBean> getItem() {
        return item;
    }

    @Override
    public int getPageSum() {
        return totalPage;
    }

    @Override
    public List<IfengHotItemBean> getData() {
        return item == null ? new ArrayList<IfengHotItemBean>() : item;
    }
}
