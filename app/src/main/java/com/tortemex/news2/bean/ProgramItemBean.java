package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A program (or its highlights) found by a search: title, link and its documents (newlist).
 */
public class ProgramItemBean implements Serializable {

    private static final long serialVersionUID = 3473520057251031540L;

    private String title;
    private Extension link;
    private List<ChannelItemBean> newlist = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public Extension getLink() {
        return link;
    }

    public List<ChannelItemBean> getNewlist() {
        return newlist;
    }
}
