package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ad action of a splash ad: ad id, start time and the urls to report showing and
 * clicking to, and for mini programs the user name and path.
 */
public class SplashAdAction implements Serializable {

    private static final long serialVersionUID = 1800124500957183576L;

    private String adId;
    private String adStartTime;
    private ArrayList<String> pvurl;
    private ArrayList<String> async_click;
    private ArrayList<String> async_downloadCompletedurl;
    private String userName;
    private String path;

    public String getAdId() {
        return adId;
    }

    public String getAdStartTime() {
        return adStartTime;
    }

    public ArrayList<String> getPvurl() {
        return pvurl;
    }

    public ArrayList<String> getAsync_click() {
        return async_click;
    }

    public ArrayList<String> getAsync_downloadCompletedurl() {
        return async_downloadCompletedurl;
    }

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }
}
