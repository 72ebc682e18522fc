package com.tortemex.news2.bean.zhizhi;

import java.io.Serializable;

/**
 * A paid album (program): id, title, host, posters, price and the flags free and isBuy, the
 * description pages, and whether comments are open (isCommentWl).
 */
public class AlbumDetailInfo implements Serializable {

    private static final long serialVersionUID = -4412703328701115530L;

    private String programId;
    private String title;
    private String host;
    private String hostPoster;
    private String posterUrl;
    private String channelPoster;
    private String description;
    private String descH5Url;
    private String programH5Url;
    private String shareUrl;
    private String updateTime;
    private String platform;
    private String price;
    private String free;
    private String isBuy;
    private String isCommentWl;

    public String getProgramId() {
        return programId;
    }

    public String getTitle() {
        return title;
    }

    public String getHost() {
        return host;
    }

    public String getHostPoster() {
        return hostPoster;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getChannelPoster() {
        return channelPoster;
    }

    public String getDescription() {
        return description;
    }

    public String getDescH5Url() {
        return descH5Url;
    }

    public String getProgramH5Url() {
        return programH5Url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPrice() {
        return price;
    }

    public String getFree() {
        return free;
    }

    public String getIsBuy() {
        return isBuy;
    }

    public String getIsCommentWl() {
        return isCommentWl;
    }
}
