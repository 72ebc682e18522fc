/*
 * A Serializable holder for a wemedia main page's user info, its nav list and its extNav list,
 * filled and read through plain setters and getters. Each field stays null until set. The getters
 * return the stored lists themselves, so a caller that changes them changes this object.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WeMediaMainPageInfoData implements Serializable {
    private static final long serialVersionUID = 4476220543716973586L;

    private WeMediaUserInfoBean userinfo;
    private ArrayList<WeMediaMainPageNav> nav;
    private ArrayList<WeMediaExtNav> extNav;

    public WeMediaUserInfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(WeMediaUserInfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public ArrayList<WeMediaMainPageNav> getNav() {
        return nav;
    }

    public void setNav(ArrayList<WeMediaMainPageNav> nav) {
        this.nav = nav;
    }

    public ArrayList<WeMediaExtNav> getExtNav() {
        return extNav;
    }

    public void setExtNav(ArrayList<WeMediaExtNav> extNav) {
        this.extNav = extNav;
    }
}
