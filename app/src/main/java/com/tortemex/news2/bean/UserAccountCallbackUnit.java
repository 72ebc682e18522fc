package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer of the account server to a login or register call: code, message and the user.
 */
public class UserAccountCallbackUnit implements Serializable {

    private static final long serialVersionUID = -3143819988490058868L;

    private int code;
    private String message;
    private UserData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }
}
