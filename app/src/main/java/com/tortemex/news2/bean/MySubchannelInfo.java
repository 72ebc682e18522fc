/*
 * A page entity for the user's self-media subscription list. getData returns the stored category
 * list. The page count does not come from that list: it counts the subscribed entries in the
 * shared AppConfig subscription items, in pages of ten.
 */
package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;

public class MySubchannelInfo implements PageEntity, Serializable {

    /**
     * 我的自媒体列表的对象
     */
    private static final long serialVersionUID = -7997454290095848379L;
    private String status;
    private ArrayList<SubscriptionCategoryInfo> list;



    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<SubscriptionCategoryInfo> getList() {
        return list;
    }

    public void setList(ArrayList<SubscriptionCategoryInfo> list) {
        this.list = list;
    }

    @Override
    public int getPageSum() {
        // Every call walks the whole shared list again, so the result follows the current
        // subscriptions, not this object's data.
        int subscribeItems = 0;
        for (SubscriptionItem item : AppConfig.subscriptionItems) {
            if (item.isSubscribe())
                subscribeItems++;
        }
        // The count is rounded up to whole pages of 10. For example, 23 subscribed items give 3
        // pages, 20 give 2, and 0 give 0.
        return subscribeItems % 10 == 0 ? subscribeItems / 10 : subscribeItems / 10 + 1;
    }

    @Override
    public List<?> getData() {
        return list;
    }

}
