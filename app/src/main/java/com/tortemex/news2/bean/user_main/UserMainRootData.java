/*
 * Wraps a response code, message and data, and exposes the data's feed page through the paging and
 * adapter interfaces.
 */
package com.tortemex.news2.bean.user_main;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdapterItem;

public class UserMainRootData implements AdapterItem, PageEntity, Serializable {
    private String code;
    private String msg;
    private UserMainData data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserMainData getUserMainData() {
        return data;
    }

    @Override
    public int getPageSum() {
        // Returns 0 when data or its feeds are missing, so callers see no pages rather than a null
        // error.
        return data != null && data.getFeeds() != null ? data.getFeeds().getTotal_page() : 0;
    }

    @Override
    public List<UserMainFeed> getData() {
        ArrayList<UserMainFeed> list = new ArrayList<>();
        // Missing data or feeds give a fresh empty list; when feeds exist the list is returned as
        // is, even if it is null.
        return data != null && data.getFeeds() != null ? data.getFeeds().getList() : list;
    }

    @Override
    public int getAdapterType() {
        return 0;
    }
}
