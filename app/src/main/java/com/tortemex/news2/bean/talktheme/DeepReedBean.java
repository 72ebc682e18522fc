/*
 * Holds a titled block of channel items plus one link payload, and serves as the related-documents
 * section of a topic page body. Because it is Serializable, the Extension and every
 * ChannelItemBean it references must also be Serializable.
 */
package com.tortemex.news2.bean.talktheme;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.List;

/**
 * 深度阅读接口bean
 */
public class DeepReedBean implements Serializable{

    private String title;

    private Extension link;

    /**
     * Stays null until setList is called, and getList returns the stored list itself rather than a
     * copy.
     */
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

    /**
     * A fixed id keeps earlier serialized instances readable; changing it makes them fail to
     * deserialize.
     */
    private static final long serialVersionUID = -5479370202928058512L;
}
