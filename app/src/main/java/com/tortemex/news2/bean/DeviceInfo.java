package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The device part of a request: device and user ids, app and system versions, screen and
 * publish id.
 */
public class DeviceInfo implements Serializable {

    private static final long serialVersionUID = -3825996269203629L;

    private String deviceId;
    private String uid;
    private String os;
    private String av;
    private String gv;
    private String vt;
    private String df;
    private String proid;
    private String publishid;
    private String screen;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setAv(String av) {
        this.av = av;
    }

    public void setGv(String gv) {
        this.gv = gv;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }

    public void setDf(String df) {
        this.df = df;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public void setPublishid(String publishid) {
        this.publishid = publishid;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }
}
