/*
 * Serializable data for one live channel. Its getters turn a missing name or id into an empty
 * string, while the other fields come back as stored.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class LiveChannelItem implements Serializable{
    private static final long serialVersionUID = -6348157759544743397L;

    private String channelId;
    private String cName;
    private String img490_490;

    private String bigIconURL;

    /**
     * 视频地址
     */
    private String video;
    /**
     * 分享页面地址
     */
    private String shareUrl;
    /**
     * 频道title
     */
    private String title;

    public String getChannelName(){
        return !TextUtils.isEmpty(cName)?cName:"";
    }
    public String getChannelId() {
        return !TextUtils.isEmpty(channelId)?channelId:"";
    }

    public String getChannelThumbnailUrl() {
        // Unlike the name and id getters, this can return null, so callers check it before
        // loading.
        return img490_490;
    }


    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }
}
