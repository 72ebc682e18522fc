/*
 * Holds the payload of the news home response (red packet, location, feeds, user info, sort
 * entries and a shield value), each reached through a plain accessor. Shield has only a getter,
 * and toString prints only location, feeds and user info.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资讯首页接口的Data
 */
public class FreshNewsData implements Serializable {
    /**
     * A fixed version id keeps Java serialization accepting streams written by this class after
     * fields are added or removed; changing a field's type still makes those streams fail to read.
     */
    private static final long serialVersionUID = 1690904810323745582L;
    private RedPackBean redpack;

    private FreshNewsLocation location;
    private FreshNewsFeeds feeds;
    private WeMediaUserInfoBean userinfo;
    /**
     * Starts as an empty list, so getSorts returns non-null unless setSorts is handed null.
     */
    private List<FreshNewsSort> sorts = new ArrayList<>();
    /**
     * Read through getShield; this class has no setter for it.
     */
    private int shield;

    public RedPackBean getRedPack() {
        return redpack;
    }

    public void setRedPack(RedPackBean redPack) {
        this.redpack = redPack;
    }

    public FreshNewsLocation getLocation() {
        return location;
    }

    public void setLocation(FreshNewsLocation location) {
        this.location = location;
    }

    public FreshNewsFeeds getFeeds() {
        return feeds;
    }

    public void setFeeds(FreshNewsFeeds feeds) {
        this.feeds = feeds;
    }

    public WeMediaUserInfoBean getUserInfo() {
        return userinfo;
    }

    public void setUserInfo(WeMediaUserInfoBean userInfo) {
        this.userinfo = userInfo;
    }

    public List<FreshNewsSort> getSorts() {
        return sorts;
    }

    public void setSorts(List<FreshNewsSort> sorts) {
        this.sorts = sorts;
    }

    @Override
    public String toString() {
        return "FreshNewsData{" +
                "location=" + location +
                ", feeds=" + feeds +
                ", userInfo=" + userinfo +
                '}';
    }

    public int getShield() {
        return shield;
    }
}
