package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

/**
 * A subscription opened from the subscription list: ids, name, type, description, status and
 * where it leads.
 */
public class SubscriptBean implements Serializable {

    private static final long serialVersionUID = -3847951350651662646L;

    private String id;
    private String followid;
    private String name;
    private String type;
    private String desc;
    private int status;
    private String follow_url;
    private String pageRef;
    private Extension link;

    public void setId(String id) {
        this.id = id;
    }

    public void setFollowid(String followid) {
        this.followid = followid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFollow_url() {
        return follow_url;
    }

    public void setFollow_url(String follow_url) {
        this.follow_url = follow_url;
    }

    public void setPageRef(String pageRef) {
        this.pageRef = pageRef;
    }

    public Extension getLink() {
        return link;
    }

    public void setLink(Extension link) {
        this.link = link;
    }
}
