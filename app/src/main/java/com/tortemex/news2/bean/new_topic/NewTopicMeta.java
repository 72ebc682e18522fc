/*
 * Describes the header-level data of a topic page: ids, titles, share and web URLs, banner images,
 * slide and top-ad item lists, an ad wrapper and comment settings. Most fields are raw strings
 * exposed through getters. Setters exist only for the comment description, the publish time and
 * the new banner image. The int allowComment is the one field this class interprets: the two
 * predicate methods map its values to closed and locked comment states.
 */
package com.tortemex.news2.bean.new_topic;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.List;

public class  NewTopicMeta implements Serializable {


    /**
     * 轮播信息
     */
    private List<ChannelItemBean> slide;

    /**
     * 顶部广告
     */
    private List<ChannelItemBean> ad;


    private String documentId;

    /**
     * 1:表示正常状态，可以评论，0表示可以看到评论，但不可以进行评论行为，
     * -1评论入口不展示，列表展示无最新评论
     */
    private int allowComment = 1;

    private String id;

    private String type;

    /**
     * 当前主题是否过期
     */
    private String expireTime;

    /**
     * 当前主题评论的描述语
     */
    private String commentDesc;

    /**
     * 发布时间
     */
    private String publishedTime;


    /**
     * 统一缩略图，长图，16A9
     */
    private String thumbnail;
    /**
     * 关联的stid
     */
    private String staticId;

    private String title;

    private String shareTitle;

    private String introduction;

    private String wwwUrl;

    private String shareUrl;

    /**
     * Kept as a string, so each caller decides how to read it as a yes/no flag; nothing here
     * converts it.
     */
    private String isBigBanner;

    private String bannerImg;

    private String newBannerImg;

    /**
     * 在线人数信息
     */
    private String online;

    private String commentsUrl;

    /**
     * banner广告
     */
    private NewTopicAdDataBean adData;

    /**
     * Closed means the value is exactly -1. With the default of 1, both this and isLockComment
     * return false. Any other value, such as 2, also makes both checks false, which callers see as
     * the normal state.
     */
    public boolean isCloseComment() {
        return allowComment == -1;
    }

    public boolean isLockComment() {
        return allowComment == 0;
    }

    public String getCommentDesc() {
        return commentDesc;
    }

    public void setCommentDesc(String commentDesc) {
        this.commentDesc = commentDesc;
    }

    /**
     * Returned as the raw string; this class does no parsing and no comparison against the current
     * time.
     */
    public String getExpireTime() {
        return expireTime;
    }

    public String getPublishedTime() {
        return publishedTime;
    }

    public void setPublishedTime(String publishedTime) {
        this.publishedTime = publishedTime;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }


    public String getTitle() {
        return title;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getWwwUrl() {
        return wwwUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getIsBigBanner() {
        return isBigBanner;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public String getNewBannerImg() {
        return newBannerImg;
    }

    public void setNewBannerImg(String newBannerImg) {
        this.newBannerImg = newBannerImg;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public String getOnline() {
        return online;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getStaticId() {
        return staticId;
    }

    public List<ChannelItemBean> getAd() {
        return ad;
    }

    public List<ChannelItemBean> getSlide() {
        return slide;
    }

    public NewTopicAdDataBean getAdData() {
        return adData;
    }

}
