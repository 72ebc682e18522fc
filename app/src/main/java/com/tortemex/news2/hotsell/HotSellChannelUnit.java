package com.tortemex.news2.hotsell;

import com.jaltavia.form.PageEntity;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the hot sell channel: the focus items, the list and the page count.
 */
public class HotSellChannelUnit implements PageEntity, Serializable {

    private static final long serialVersionUID = -1969224958235202710L;

    private HotSellListUnits focus;
    private ArrayList<ChannelItemBean> list;
    private int totalPage;

    public HotSellListUnits getFocus() {
        return focus;
    }

    public ArrayList<ChannelItemBean> getList() {
        return list;
    }

    @Override
    public int getPageSum() {
        return totalPage;
    }

    @Override
    public List<ChannelItemBean> getData() {
        return list == null ? new ArrayList<ChannelItemBean>() : list;
    }
}
