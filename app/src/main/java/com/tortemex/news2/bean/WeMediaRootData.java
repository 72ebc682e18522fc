/*
 * A Serializable pair of wemedia user info and a feeds bean, both null until set. WeMediaPageBean
 * reads the feeds to get the page count and the items.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class WeMediaRootData implements Serializable {

    private WeMediaUserInfoBean userInfo;
    private WeMediaFeedsBean feeds;

    public WeMediaUserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(WeMediaUserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public WeMediaFeedsBean getFeeds() {
        return feeds;
    }

    public void setFeeds(WeMediaFeedsBean feeds) {
        this.feeds = feeds;
    }


}
