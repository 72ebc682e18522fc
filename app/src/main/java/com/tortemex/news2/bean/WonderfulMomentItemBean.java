package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

/**
 * A post of the wonderful moments: title, thumbnail, time, comment count, style (images),
 * link and row type.
 */
public class WonderfulMomentItemBean implements Serializable {

    private static final long serialVersionUID = -843038995768874531L;

    private String title;
    private String thumbnail;
    private String updateTime;
    private String commentsall;
    private ChannelStyle style;
    private Extension link;
    private int adapterType;

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getCommentsall() {
        return commentsall;
    }

    public ChannelStyle getStyle() {
        return style;
    }

    public Extension getLink() {
        return link;
    }

    public int getAdapterType() {
        return adapterType;
    }
}
