package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A splendid list: its channel name and items.
 */
public class SplendidListUnits implements Serializable {

    private static final long serialVersionUID = -3415326120173294107L;

    private String channelName;
    private ArrayList<ChannelItemBean> data;

    public String getChannelName() {
        return channelName;
    }

    public ArrayList<ChannelItemBean> getData() {
        return data;
    }
}
