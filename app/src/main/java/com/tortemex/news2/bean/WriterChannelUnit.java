package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One unit of the writer channel: the writers (items) or the documents (item), and the page
 * count.
 */
public class WriterChannelUnit implements Serializable {

    private static final long serialVersionUID = 3774742284855563081L;

    private ArrayList<ChannelItemBean> item;
    private List<WriterItemBean> items;
    private String totalPage;

    public ArrayList<ChannelItemBean> getItem() {
        return item;
    }

    public List<WriterItemBean> getItems() {
        return items;
    }

    public String getTotalPage() {
        return totalPage;
    }
}
