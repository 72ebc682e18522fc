package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The user of an account answer: ids, names, picture, description, phone, token and whether
 * a captcha is needed (authcode).
 */
public class UserData implements Serializable {

    private static final long serialVersionUID = -381238502285302594L;

    private String guid;
    private String username;
    private String nickname;
    private String nicknameStatus;
    private String userDesc;
    private String image;
    private String mobile;
    private String token;
    private boolean authcode;

    public String getGuid() {
        return guid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNicknameStatus() {
        return nicknameStatus;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMobile() {
        return mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isAuthcode() {
        return authcode;
    }

    public void setAuthcode(boolean authcode) {
        this.authcode = authcode;
    }
}
