/*
 * Serializable holder for a deep-reading block of a talk theme: a title, a link Extension and the
 * ChannelItemBean entries listed in the block. It stores and returns exactly what it is given,
 * with no copying or checks, so each getter is null until its setter is called.
 */
package com.tortemex.news2.bean.talktheme;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.List;

public class TalkThemeDeepReedBean implements Serializable {

    private static final long serialVersionUID = -5479370202928058512L;

    private String title;
    private Extension link;
    private List<ChannelItemBean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Extension getLink() {
        return link;
    }

    public void setLink(Extension link) {
        this.link = link;
    }

    public List<ChannelItemBean> getList() {
        return list;
    }

    public void setList(List<ChannelItemBean> list) {
        this.list = list;
    }
}
