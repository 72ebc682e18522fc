/*
 * Holds the values of one page-view report as nullable strings, set one by one and read by
 * PageStatistic when it builds its record string and its backend PageBean. No setter checks or
 * converts its input. The readers in PageStatistic treat empty and null alike as absent, and
 * getIntRnum is the only accessor that parses a value.
 */
package com.tortemex.news2.bean.statistics;

import java.io.Serializable;

public class PageStatisticBean implements Serializable {

    /**
     * Keep this value fixed so that serialized instances still deserialize; changing it makes
     * previously stored or passed-along instances unreadable.
     */
    private static final long serialVersionUID = 59659995485763855L;

    private String id;

    private String ref;

    /**
     * When non-empty, PageStatistic reports this instead of ref in the backend PageBean, though
     * only ref goes into the record string.
     */
    private String refForShortVideo; // for 短视频的ref

    private String atype;

    private String ptype;

    private String tag;

    /**
     * Sent as the backend ztag, and takes precedence over a comment type copied there.
     */
    private String ztag;

    private String yn;

    /**
     * Written into the record string under the key "type"; PageStatistic also copies it to ztag
     * when it contains the comment page type.
     */
    private String type;

    private String src;

    private String simid;

    private String reftype; // refType

    /**
     * Appears in the record string as "rToken" and in the PageBean as rt.
     */
    private String recomToken;  // rToken
    private String payload;

    /**
     * Replaces id as the backend staid when non-empty, and never appears in the record string.
     */
    private String webTypeStaId;

    private String showtype; // showType

    private String rnum;

    private String sw;

    private String inurl;
    private String kind;
    /**
     * Passed only to the backend PageBean, never into the record string.
     */
    private String h5Json;

    /**
     * The recommendation group token of the list the page was opened from.
     */
    private String xtoken;

    private String blt;

    public PageStatisticBean() {
    }

    public String getXtoken() {
        return xtoken;
    }

    public void setXtoken(String xtoken) {
        this.xtoken = xtoken;
    }

    public String getBlt() {
        return blt;
    }

    public void setBlt(String blt) {
        this.blt = blt;
    }

    public String getH5Json() {
        return h5Json;
    }

    public void setH5Json(String h5Json) {
        this.h5Json = h5Json;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWebTypeStaId() {
        return webTypeStaId;
    }

    public void setWebTypeStaId(String webTypeStaId) {
        this.webTypeStaId = webTypeStaId;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getRefForShortVideo() {
        return refForShortVideo;
    }

    public void setRefForShortVideo(String refForShortVideo) {
        this.refForShortVideo = refForShortVideo;
    }

    public String getZtag() {
        return ztag;
    }

    public void setZtag(String ztag) {
        this.ztag = ztag;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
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

    /**
     * Returns the same value as getType, or null.
     */
    public String getTypeStr() {
        return type != null ? type.toString() : null;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getSw() {
        return sw;
    }

    public void setSw(String sw) {
        this.sw = sw;
    }

    public String getSimid() {
        return simid;
    }

    public void setSimid(String simid) {
        this.simid = simid;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getReftype() {
        return reftype;
    }

    public void setReftype(String reftype) {
        this.reftype = reftype;
    }

    public String getRecomToken() {
        return recomToken;
    }

    public void setRecomToken(String recomToken) {
        this.recomToken = recomToken;
    }

    public String getRnum() {
        return rnum;
    }

    /**
     * Parses rnum as a decimal int. Null, empty, non-numeric or out-of-range text all fall back to
     * 0 after the stack trace is printed, so "12" gives 12 and "abc" gives 0, and a real 0 cannot
     * be told apart from a failure.
     */
    public int getIntRnum() {
        int number = 0;
        try {
            number = Integer.parseInt(rnum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    public void setRnum(String rnum) {
        this.rnum = rnum;
    }

    public String getShowtype() {
        return showtype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public String getYn() {
        return yn;
    }

    public void setYn(String yn) {
        this.yn = yn;
    }

    public String getInurl() {
        return inurl;
    }

    public void setInurl(String inurl) {
        this.inurl = inurl;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
