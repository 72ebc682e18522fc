package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The subscriptions of a user (or recommended ones) and the paging of the list.
 */
public class MySubscriptionBean implements PageEntity, Serializable {

    private static final long serialVersionUID = -4007597674227360932L;

    private ArrayList<SubscriptionCategoryInfo> data;
    private RecSubchannelInfoDate recSubchannelInfoDate;

    public ArrayList<SubscriptionCategoryInfo> getData() {
        return data;
    }

    public RecSubchannelInfoDate getRecSubchannelInfoDate() {
        return recSubchannelInfoDate;
    }

    @Override
    public int getPageSum() {
        return recSubchannelInfoDate == null ? 0 : recSubchannelInfoDate.getTotalPage();
    }

    /**
     * The page count of the list.
     */
    public static class RecSubchannelInfoDate implements Serializable {

        private static final long serialVersionUID = 456312537314851226L;

        private int totalPage;

        public int getTotalPage() {
            return totalPage;
        }
    }
}
