/*
 * Serializable page-record bean. Its record_type defaults to the server name of BackendStatistic's
 * PAGE type, and its rtime is stamped from ResourceReleaser when it is constructed. The other
 * fields are plain strings that start null and are set through setters, and toString prints every
 * field, including h5Json and rtime.
 */
package com.tortemex.news2.bean.statistics;

import com.tortemex.news2.commons.statistic.BackendStatistic;

import java.io.Serializable;

import unnamed.ResourceReleaser;

public class PageBean implements Serializable {

    /**
     * 专门用于web类型的id
     */
    public static final String WEB_TYPE_STATISTIC_ID = "WEB_TYPE_STATISTIC_ID";
    /**
     * The fixed serialVersionUID keeps earlier serialized instances readable after compatible
     * field changes, and changing it breaks deserialization of older data.
     */
    private static final long serialVersionUID = -2812586554708473926L;

    public String getRecord_type() {
        return record_type;
    }

    /**
     * record_type has no setter, so every instance carries the PAGE type name. Its getter sits
     * above the field.
     */
    private String record_type = BackendStatistic.StatisticType.PAGE.getServerName();
    private String staid;
    private String ref;
    private String rnum;
    private String rt;
    private String tag;
    private String kind;
    private String sw;
    private String atype;
    private String ptype;
    private String ztag;
    private String h5Json;
    private String rtime;

    /**
     * rtime is assigned only here, so it holds the creation time, not the time the bean is sent.
     * getRtime has no matching setter.
     */
    public PageBean() {
        rtime = ResourceReleaser.currentTime();
    }

    public String getStaid() {
        return staid;
    }

    public void setStaid(String staid) {
        this.staid = staid;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getRnum() {
        return rnum;
    }

    public void setRnum(String rnum) {
        this.rnum = rnum;
    }

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getSw() {
        return sw;
    }

    public void setSw(String sw) {
        this.sw = sw;
    }

    public String getAtype() {
        return atype;
    }

    public void setAtype(String atype) {
        this.atype = atype;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public String getZtag() {
        return ztag;
    }

    public void setZtag(String ztag) {
        this.ztag = ztag;
    }

    public String getRtime() {
        return rtime;
    }

    public String getH5Json() {
        return h5Json;
    }

    public void setH5Json(String h5Json) {
        this.h5Json = h5Json;
    }

    /**
     * Null fields appear as the text null inside quotes, for example staid='null'.
     */
    @Override
    public String toString() {
        return "PageBean{" + "record_type='" + record_type + '\'' + ", staid='" + staid + '\'' + ", ref='" + ref + '\''
                + ", rnum='" + rnum + '\'' + ", rt='" + rt + '\'' + ", tag='" + tag + '\'' + ", kind='" + kind + '\''
                + ", sw='" + sw + '\'' + ", atype='" + atype + '\'' + ", ptype='" + ptype + '\'' + ", ztag='" + ztag
                + '\'' + ", h5Json='" + h5Json + '\'' + ", rtime='" + rtime + '\'' + '}';
    }
}
