/*
 * Serializable bean for an ad's display conditions: show type, weights, video source, video
 * duration, index and video page. All fields are strings except index.
 */
package com.tortemex.news2.plutus.core.model.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class AdConditions implements Serializable {
    private static final long serialVersionUID = 4781931603630650218L;
    private String showType;
    private String showWeight;
    private String weight;
    private String videourl;       //视频源
    private String videotime;
    /**
     * Starts at -1 and has no setter here, so it stays -1 unless filled by deserialization.
     */
    private int index = -1;
    private String videopage;

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getShowWeight() {
        return showWeight;
    }

    public void setShowWeight(String showWeight) {
        this.showWeight = showWeight;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getVideotime() {
        // A null or empty value gives "0". Otherwise the value is trimmed, so " 15 " gives "15",
        // while "  " passes the empty check and gives "".
        return TextUtils.isEmpty(videotime) ? "0" : videotime.trim();
    }

    public void setVideotime(String videotime) {
        this.videotime = videotime;
    }

    public int getIndex() {
        return index;
    }

    public String getVideoUrl() {
        return videourl;
    }

    public String getVideopage() {
        return videopage;
    }
}
