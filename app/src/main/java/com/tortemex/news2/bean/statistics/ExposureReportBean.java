/*
 * Serializable value object for one exposure report, stamped with the current time from
 * ResourceReleaser when it is constructed. Its fields have short names while several accessors use
 * longer ones, and toString prints the short field names.
 */
package com.tortemex.news2.bean.statistics;

import java.io.Serializable;

import unnamed.ResourceReleaser;

public class ExposureReportBean implements Serializable {
    private static final long serialVersionUID = 7418528783099643488L;
    private String staid;        // 真实的ID
    private String ch;             // 频道
    private String rn;        //真实排序
    private String rt;        // 推荐
    private String rtm;
    private String rtime;           //曝光上报时间
    private String h5Json;

    /**
     * rtime is set only here and has no setter, so it holds the time the bean was created, not the
     * time it is sent.
     */
    public ExposureReportBean() {
        this.rtime = ResourceReleaser.currentTime();
    }

    /**
     * Accessor names do not match field names here: StaticId maps to staid, Rnum to rn and Rtoken
     * to rt.
     */
    public String getStaticId() {
        return staid;
    }

    public void setStaticId(String staticId) {
        this.staid = staticId;
    }

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public String getRnum() {
        return rn;
    }

    public void setRnum(String rnum) {
        this.rn = rnum;
    }

    public String getRtoken() {
        return rt;
    }

    public void setRtoken(String rtoken) {
        this.rt = rtoken;
    }

    public String getRtm() {
        return rtm;
    }

    public void setRtm(String rtm) {
        this.rtm = rtm;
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

    @Override
    public String toString() {
        return "ExposureReportBean{" + "staid='" + staid + '\'' + ", ch='" + ch + '\'' + ", rn='"
                + rn + '\'' + ", rt='" + rt + '\'' + ", rtm='" + rtm + '\'' + ", rtime='" + rtime
                + '\'' + ", h5Json='" + h5Json + '\'' + '}';
    }
}
