/*
 * Carries the data part of a hot-focus channel response: the total page count, a top banner, share
 * info, a list of ChannelItemBean items and a channel config. Every member is a plain field with a
 * final getter and setter, and the class is marked @Keep so shrinking leaves it in place.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.ArrayList;

import androidx.annotation.Keep;

/**
 * Description: 热点多端关注频道 - data 数据
 */
@Keep
public final class HotFocusData implements Serializable {
    
    /**
     * 总页数
     */
    private Integer totalPage;
    
    /**
     * 顶部banner
     */
    private HotFocusBanner banner;
    
    /**
     * 分享信息
     */
    private HotFocusShareInfo shareInfo;
    //列表信息
    private ArrayList<ChannelItemBean> list;

    /**
     * Holds the staticId for this channel. It is null when the response carries no config.
     */
    private HotFocusChConfig chConfig;

    /**
     * May return null. Check for null before comparing this with a page index.
     */
    public final Integer getTotalPage() {
        return totalPage;
    }

    public final void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public final HotFocusBanner getBanner() {
        return banner;
    }

    public final void setBanner(HotFocusBanner banner) {
        this.banner = banner;
    }

    public final HotFocusShareInfo getShareInfo() {
        return shareInfo;
    }

    public final void setShareInfo(HotFocusShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public final ArrayList<ChannelItemBean> getList() {
        return list;
    }

    public final void setList(ArrayList<ChannelItemBean> list) {
        this.list = list;
    }

    public final HotFocusChConfig getChConfig() {
        return chConfig;
    }

    public final void setChConfig(HotFocusChConfig chConfig) {
        this.chConfig = chConfig;
    }
}
