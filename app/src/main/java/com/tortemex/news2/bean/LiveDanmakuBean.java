/*
 * Holds a batch of live danmaku entries as a raw JSONArray, plus the t string, with plain
 * accessors.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

import org.json.JSONArray;

/**
 * 直播弹幕数据模型
 */
public class LiveDanmakuBean implements Serializable {
    private static final long serialVersionUID = -1816435758781309380L;
    private JSONArray data;
    private String t;

    public String getT() {
        return t;
    }

    public JSONArray getData() {
        return data;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

}
