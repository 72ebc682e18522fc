package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

/**
 * The summary line of a video item: text, tag and its style, nick name, the link it opens and
 * the thumbnail of the full video (ext).
 */
public class SummaryBean implements Serializable {

    private static final long serialVersionUID = 2955114436263878034L;

    private String desp;
    private String tag;
    private String tagStyle;
    private String nickName;
    private Extension link;
    private Ext ext;

    public String getDesp() {
        return desp;
    }

    public String getTag() {
        return tag;
    }

    public String getTagStyle() {
        return tagStyle;
    }

    public String getNickName() {
        return nickName;
    }

    public Extension getLink() {
        return link;
    }

    public Ext getExt() {
        return ext;
    }
}
