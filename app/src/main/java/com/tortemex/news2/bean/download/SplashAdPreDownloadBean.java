/*
 * Serializable list of splash ad entries paired with a limitTime string, with getters only and no
 * setters, so values must be filled from outside, for example by deserialization.
 */
package com.tortemex.news2.bean.download;

import java.io.Serializable;
import java.util.ArrayList;

public class SplashAdPreDownloadBean implements Serializable {
    private String limitTime;
    private ArrayList<SplashADDownloadBean> data;

    private static final long serialVersionUID = -673676365618944610L;

    public String getLimitTime() {
        return limitTime;
    }

    public ArrayList<SplashADDownloadBean> getData() {
        return data;
    }

}
