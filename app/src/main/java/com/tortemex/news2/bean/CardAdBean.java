package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

/**
 * An ad card inside an article: picture, title, remark, tag, button text and the link it opens.
 */
public class CardAdBean implements Serializable {

    private static final long serialVersionUID = 1983398536631990400L;

    private String adid;
    private String imgUrl;
    private String title;
    private String remark;
    private String tag;
    private String btn;
    private Extension link;

    public String getAdid() {
        return adid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public String getTag() {
        return tag;
    }

    public String getBtn() {
        return btn;
    }

    public Extension getLink() {
        return link;
    }
}
