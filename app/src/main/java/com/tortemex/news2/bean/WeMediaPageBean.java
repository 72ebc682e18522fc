/*
 * Wraps a paged wemedia response (a code, a message and a WeMediaRootData) and exposes it through
 * PageEntity. getPageSum reads total_page from the root data's feeds. getData returns the feeds'
 * list. Each method checks every level for null, so a partial response yields 0 pages or a null
 * list instead of throwing.
 */
package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.List;

public class WeMediaPageBean implements PageEntity, Serializable {

    private int code;
    private String msg;

    private WeMediaRootData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The root data is read through this separate getter because getData overrides the PageEntity
     * method and returns the feed list instead.
     */
    public WeMediaRootData getRootData() {
        return data;
    }

    public void setData(WeMediaRootData data) {
        this.data = data;
    }

    @Override
    public int getPageSum() {
        if (data != null && data.getFeeds() != null) {
            return data.getFeeds().getTotal_page();
        } else {
            return 0;
        }
    }

    @Override
    public List<?> getData() {

        // An empty list is treated like a missing one: both cases return null, not an empty list.
        if (data != null && data.getFeeds() != null && data.getFeeds().getList() != null && data.getFeeds()
                .getList().size() > 0) {
            return data.getFeeds().getList();
        }
        return null;
    }
}
