package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A short video as the read history keeps it: ids, urls, thumbnail, counts and its media account.
 */
public class ShortVideoBeanForReadHistory implements Serializable {

    private static final long serialVersionUID = -2803679185423681314L;

    private String staticId;
    private String playVideoUrl;
    private String webUrl;
    private String thumbnail;
    private String commentsUrl;
    private String shareCount;
    private String commentCount;
    private String praise;
    private String wemediaId;
    private String wemediaName;
    private String wemediaHeadPic;
    private String wemediaType;

    public String getStaticId() {
        return staticId;
    }

    public void setStaticId(String staticId) {
        this.staticId = staticId;
    }

    public String getPlayVideoUrl() {
        return playVideoUrl;
    }

    public void setPlayVideoUrl(String playVideoUrl) {
        this.playVideoUrl = playVideoUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public void setCommentsUrl(String commentsUrl) {
        this.commentsUrl = commentsUrl;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getWemediaId() {
        return wemediaId;
    }

    public void setWemediaId(String wemediaId) {
        this.wemediaId = wemediaId;
    }

    public String getWemediaName() {
        return wemediaName;
    }

    public void setWemediaName(String wemediaName) {
        this.wemediaName = wemediaName;
    }

    public String getWemediaHeadPic() {
        return wemediaHeadPic;
    }

    public void setWemediaHeadPic(String wemediaHeadPic) {
        this.wemediaHeadPic = wemediaHeadPic;
    }

    public String getWemediaType() {
        return wemediaType;
    }

    public void setWemediaType(String wemediaType) {
        this.wemediaType = wemediaType;
    }
}
