package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;
import com.tortemex.news2.channel.entity.ChannelListUnit;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the media channel: the focus units, the accounts (list, data), status and page
 * count.
 */
public class WeMediaChannelUnits implements PageEntity, Serializable {

    private static final long serialVersionUID = -4475634475610418451L;

    private int status;
    private int pageSum;
    private ArrayList<ChannelListUnit> focus;
    private ArrayList<WeMediaChannelUnit> list;
    private ArrayList<WeMediaChannelUnit> data;

    public int getStatus() {
        return status;
    }

    public ArrayList<ChannelListUnit> getFocus() {
        return focus;
    }

    public ArrayList<WeMediaChannelUnit> getList() {
        return list;
    }

    @Override
    public int getPageSum() {
        return pageSum;
    }

    @Override
    public ArrayList<WeMediaChannelUnit> getData() {
        return data;
    }
}
