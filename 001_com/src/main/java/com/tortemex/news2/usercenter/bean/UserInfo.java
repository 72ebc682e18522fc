package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

/**
 * The device part of a user request: device id and system.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 3131460636952008770L;

    private String deviceId;
    private String os;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOs(String os) {
        this.os = os;
    }
}
