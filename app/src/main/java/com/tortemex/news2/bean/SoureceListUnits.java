/*
 * A page entity for a self-media channel page. It holds paging counters, the channel items and a
 * subscribe record. getPageSum and getData turn missing or odd values into safe defaults.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class SoureceListUnits implements PageEntity, Serializable {


    /**
     * 自媒体频道页面的bean对象数据
     */
    private static final long serialVersionUID = -5426328748827126811L;
    private String              type;
    private int                 currentPage;
    private int                 totalPage;
    //失效时间
    private String              expiredTime;
    private ArrayList<ChannelItemBean> item       = new ArrayList<>();

    //订阅
    private SubscribeBean subscribe;

    @Override
    public int getPageSum() {
        // Any total of zero or less is reported as 0 pages.
        return totalPage > 0 ? totalPage : 0;
    }

    @Override
    public ArrayList<ChannelItemBean> getData() {
        // A null item list gives a new empty list each call. That list is not stored, so anything
        // added to it is lost.
        return item == null ? new ArrayList<>() : item;
    }

    public SubscribeBean getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(SubscribeBean subscribe)
    {
        this.subscribe = subscribe;
    }

}
