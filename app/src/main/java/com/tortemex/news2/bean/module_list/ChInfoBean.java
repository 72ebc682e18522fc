/*
 * Holds a channel's descriptive strings (ch, chid, staticId, chname, pv, followid, hot, intro,
 * offline, pagetype) behind plain getters and setters with no defaults or checks, so each value is
 * null until set. Several fields have two getters that differ only in capitalisation (getChId and
 * getChid, getChName and getChname, getFollowId and getFollowid), and both return the same field.
 * ListConfigBean reads getCh, getChId, getStaticId and getFollowId through its null-safe
 * shortcuts.
 */
package com.tortemex.news2.bean.module_list;

import java.io.Serializable;

public class ChInfoBean implements Serializable {

    /**
     * Changing this fixed value makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 4300124724357863626L;

    private String ch;
    private String chid;
    private String staticId;
    private String chname;
    private String pv;
    private String followid; // 话题id
    private String hot; // 是否热门话题
    private String intro; // 介绍语
    private String offline;
    private String pagetype;
    public String getCh() {
        return ch;
    }

    public String getChId() {
        return chid;
    }

    public String getStaticId() {
        return staticId;
    }

    public String getChName() {
        return chname;
    }

    public String getPv() {
        return pv;
    }

    public String getFollowId() {
        return followid;
    }

    public String getHot() {
        return hot;
    }

    public String getIntro() {
        return intro;
    }

    public String getOffline() {
        return offline;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    /**
     * Returns the same field as getChId, so a change to chid is seen by callers of both spellings;
     * getChname and getFollowid pair the same way with getChName and getFollowId.
     */
    public String getChid() {
        return chid;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public void setStaticId(String staticId) {
        this.staticId = staticId;
    }

    public String getChname() {
        return chname;
    }

    public void setChname(String chname) {
        this.chname = chname;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public String getFollowid() {
        return followid;
    }

    public void setFollowid(String followid) {
        this.followid = followid;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }
}
