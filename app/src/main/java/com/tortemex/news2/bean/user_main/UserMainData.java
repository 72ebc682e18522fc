/*
 * Groups a red-pack object, a page of feeds and a user info object into one serializable holder;
 * feeds can be read here but not set.
 */
package com.tortemex.news2.bean.user_main;

import com.tortemex.news2.bean.RedPackBean;
import com.tortemex.news2.bean.WeMediaUserInfoBean;

import java.io.Serializable;

public class UserMainData implements Serializable {
    private RedPackBean redpack;
    private UserMainFeeds feeds;
    private WeMediaUserInfoBean userinfo;

    public RedPackBean getRedPack() {
        return redpack;
    }

    public void setRedPack(RedPackBean redPack) {
        this.redpack = redPack;
    }

    public UserMainFeeds getFeeds() {
        return feeds;
    }

    public WeMediaUserInfoBean getUserInfo() {
        return userinfo;
    }

    public void setUserInfo(WeMediaUserInfoBean userInfo) {
        this.userinfo = userInfo;
    }

}
