package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

/**
 * The user part of a request: guid and token of the logged-in user, device id and system.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 3131460636952008770L;

    private String guid;
    private String token;
    private String deviceId;
    private String os;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOs(String os) {
        this.os = os;
    }
}
