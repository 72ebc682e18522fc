/*
 * Holds share data: title, description, thumbnail, web url, several ids, a share count, a source
 * and weibo fields. Every field is a string, and documentId is the only one that starts non-null,
 * as an empty string. The share count is stored as text and read back as a number through
 * getShareCount.
 */
package com.tortemex.news2.bean.module_list;

import android.text.TextUtils;

import java.io.Serializable;

public class ShareInfoBean implements Serializable {

    private static final long serialVersionUID = -3671608491411543033L;

    private String title;
    private String desc;
    private String thumbnail;
    private String weburl;
    private String documentId = "";
    private String staticId;
    private String simId;
    private String recomToken;
    private String shareCount;
    private String src;
    private String weiboId;
    private String weiboType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    /**
     * The setter takes a string while getShareCount returns an int, and no getter returns the raw
     * string.
     */
    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getStaticId() {
        return staticId;
    }

    public void setStaticId(String staticId) {
        this.staticId = staticId;
    }

    public String getRecomToken() {
        return recomToken;
    }

    public void setRecomToken(String recomToken) {
        this.recomToken = recomToken;
    }

    public String getSimId() {
        return simId;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * Trims and parses the stored text. Null or empty text gives 0. A parse failure, such as "12k"
     * or a value above Integer.MAX_VALUE, prints a stack trace and also gives 0. Example: " 42 "
     * yields 42.
     */
    public int getShareCount() {
        int count = 0;
        if (!TextUtils.isEmpty(shareCount)) {
            try {
                count = Integer.parseInt(shareCount.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public String getWeiboType() {
        return weiboType;
    }

    public void setWeiboType(String weiboType) {
        this.weiboType = weiboType;
    }
}
