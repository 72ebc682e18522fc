/*
 * Holds two strings, hasad and status, plus a nested PreAdData. All three are plain get/set pairs
 * with no defaults, so each getter returns null until its setter is called.
 */
package com.tortemex.news2.bean;

/**
 * 是否含有广告的对象描述
 */

public class PreAdBean {
    private String hasad;
    private String status;

    public String getHasad() {
        return this.hasad;
    }

    public void setHasad(String hasad) {
        this.hasad = hasad;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public PreAdData getData() {
        return this.data;
    }

    public void setData(PreAdData data) {
        this.data = data;
    }

    private PreAdData data;
}
