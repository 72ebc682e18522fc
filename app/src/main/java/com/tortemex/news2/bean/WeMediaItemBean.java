/*
 * A serializable feed item that extends ChannelItemBean with fields for a summary, like and "not"
 * flags, a display type, nested data, replies, comments and count strings. Apart from plain
 * accessors, its only logic is getAdapterType, which turns displayType into one of two fixed
 * view-type codes and otherwise falls back to the parent's type.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.List;

public class WeMediaItemBean extends ChannelItemBean implements Serializable {

    /**
     * Read and written through getSummaryText and setSummaryText, so property-name based mapping
     * sees the name summaryText.
     */
    private String summary;
    private boolean isLike;
    private boolean isNot;
    /**
     * The only field that affects behaviour, because getAdapterType compares it exactly against
     * the two page constants below.
     */
    private String displayType;
    private WeMediaItemDataBean data;
    private List<ReplyBean> reply_list;
    private String guid;
    private String nickname;
    private String unlike;
    private String share_url;
    private String source_from;

    private List<WeMediaCommentListBean> commentList; // 评论列表

    /**
     * The total and the app and m-site counts are kept as strings, and nothing here parses them or
     * checks that they add up.
     */
    private String allTotal;// 评论总数

    private String appCount;//app数

    private String mobileCount;//m站数


    /**
     * Matched against displayType case-sensitively: "we_media_home_page" maps to
     * WE_MEDIA_HOME_PAGE_TYPE and "we_media_home_article" maps to WE_MEDIA_ARTICLE_PAGE_TYPE.
     */
    public static final String WE_MEDIA_HOME_PAGE = "we_media_home_page";
    public static final String WE_MEDIA_ARTICLE_PAGE = "we_media_home_article";
    /**
     * View-type codes that getAdapterType returns in place of the parent's value, so changing them
     * changes which layout an adapter picks.
     */
    public static final int WE_MEDIA_HOME_PAGE_TYPE = 1000;
    public static final int WE_MEDIA_ARTICLE_PAGE_TYPE = 1001;

    public String getSummaryText() {
        return summary;
    }

    public void setSummaryText(String summary) {
        this.summary = summary;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isNot() {
        return isNot;
    }

    public void setNot(boolean not) {
        isNot = not;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public WeMediaItemDataBean getData() {
        return data;
    }

    public void setData(WeMediaItemDataBean data) {
        this.data = data;
    }

    public List<ReplyBean> getReply_list() {
        return reply_list;
    }

    public void setReply_list(List<ReplyBean> reply_list) {
        this.reply_list = reply_list;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUnlike() {
        return unlike;
    }

    public void setUnlike(String unlike) {
        this.unlike = unlike;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSource_from() {
        return source_from;
    }

    public void setSource_from(String source_from) {
        this.source_from = source_from;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public List<WeMediaCommentListBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<WeMediaCommentListBean> commentList) {
        this.commentList = commentList;
    }

    public String getAllTotal() {
        return allTotal;
    }

    public void setAllTotal(String allTotal) {
        this.allTotal = allTotal;
    }

    public String getAppCount() {
        return appCount;
    }

    public void setAppCount(String appCount) {
        this.appCount = appCount;
    }

    public String getMobileCount() {
        return mobileCount;
    }

    public void setMobileCount(String mobileCount) {
        this.mobileCount = mobileCount;
    }

    /**
     * 重写getAdapterType
     */
    @Override
    public int getAdapterType() {
        // TextUtils.equals accepts null, so a null displayType matches neither constant and
        // reaches the fallback without throwing; for example "we_media_home_article" returns 1001.
        if(TextUtils.equals(displayType,WE_MEDIA_HOME_PAGE)){
            return  WE_MEDIA_HOME_PAGE_TYPE;
        }else if(TextUtils.equals(displayType,WE_MEDIA_ARTICLE_PAGE)){
            return  WE_MEDIA_ARTICLE_PAGE_TYPE;
        }else {
            // Any other display type, including null or empty, keeps whatever type ChannelItemBean
            // computes.
            return super.getAdapterType();
        }

    }
}
