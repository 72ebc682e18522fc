package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The splendid recommendations, by group.
 */
public class SplendidRecommendData implements Serializable {

    private static final long serialVersionUID = 3698510989756836178L;

    private HashMap<String, ArrayList<ChannelItemBean>> data;

    public HashMap<String, ArrayList<ChannelItemBean>> getData() {
        return data;
    }
}
