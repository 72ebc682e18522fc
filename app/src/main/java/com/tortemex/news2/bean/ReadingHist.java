/*
 * One reading-history record: an article's id, title, type, link, reading time, device and user
 * ids, plus recommendation, statistics and media strings. A record built with the one-argument
 * constructor carries only its date tag. Five getters turn null or empty into "": title, type,
 * device id, user id and linked URL. Every other getter returns its stored value as is, null
 * included.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.util.Date;

public class ReadingHist {
    private String mArticleId;
    private String mTitle;
    private String mType;
    private Date mReadingTime;
    private String mDeviceId;
    private String mUserId;
    private String mLinkedUrl;
    /**
     * Null by default; set only through the one-argument constructor or setDateTag.
     */
    private String dateTag = null;
    private String refType;
    private String showType;
    private String recomToken;
    private String simId;
    private String src;
    private String tag;
    private String payload;
    private String rnum;
    private String vStaPath;
    private String columnid;

    /**
     * These three are public and also have getters and setters, so code can write them directly
     * without going through the setters.
     */
    public String channelName;
    public String playTime;
    public String length;
    private String filesize;
    /**
     * Source, thumbnail, slide count and video length of the item read, as the history page hands
     * them to its Flutter list; null when the record was stored without them (ReadingHistoryDao
     * stores none of them yet).
     */
    private String source;
    /**
     * Like source, the thumbnail, slideCount and videoLength fields have getters but no setters in
     * this class.
     */
    private String thumbnail;
    private String slideCount;
    private String videoLength;

    /**
     * Leaves every field null.
     */
    public ReadingHist() {

    }

    /**
     * Sets dateTag only; all other fields stay null, so such a record has no article data.
     */
    public ReadingHist(String dateTag) {
        this.dateTag = dateTag;
    }

    public String getArticleId() {
        return mArticleId;
    }

    public void setArticleId(String mArticleId) {
        this.mArticleId = mArticleId;
    }

    /**
     * Named getmTitle while the setter is setTitle. Returns "" for a null or empty title, so a
     * title that was never set reads as "".
     */
    public String getmTitle() {
        return !TextUtils.isEmpty(mTitle) ? mTitle : "";
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getType() {
        return !TextUtils.isEmpty(mType) ? mType : "";
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    /**
     * No fallback here: returns null when no time was set.
     */
    public Date getReadingTime() {
        return mReadingTime;
    }

    public void setReadingTime(Date mReadingTime) {
        this.mReadingTime = mReadingTime;
    }

    /**
     * Same empty-string fallback as the title, as are the user id and linked URL getters below.
     */
    public String getDeviceId() {
        return !TextUtils.isEmpty(mDeviceId) ? mDeviceId : "";
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public String getUserId() {
        return !TextUtils.isEmpty(mUserId) ? mUserId : "";
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getLinkedUrl() {
        return !TextUtils.isEmpty(mLinkedUrl) ? mLinkedUrl : "";
    }

    public void setLinkedUrl(String mLinkedUrl) {
        this.mLinkedUrl = mLinkedUrl;
    }

    /**
     * Unlike the title and type getters, this returns null when no tag was set.
     */
    public String getDateTag() {
        return dateTag;
    }

    public void setDateTag(String dateTag) {
        this.dateTag = dateTag;
    }

    /**
     * From here on, getters return their fields unchanged, null when unset.
     */
    public String getRefType() {
        return refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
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

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getRnum() {
        return rnum;
    }

    public void setRnum(String rnum) {
        this.rnum = rnum;
    }

    public String getvStaPath() {
        return vStaPath;
    }

    public void setvStaPath(String vStaPath) {
        this.vStaPath = vStaPath;
    }

    public String getColumnid() {
        return columnid;
    }

    public void setColumnid(String columnid) {
        this.columnid = columnid;
    }

    /**
     * Same value as the public channelName field; either route reads the same storage.
     */
    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    /**
     * No setter exists in this class for this field, so it stays null unless something outside
     * these methods fills it.
     */
    public String getSource() {
        return source;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSlideCount() {
        return slideCount;
    }

    public String getVideoLength() {
        return videoLength;
    }

}
