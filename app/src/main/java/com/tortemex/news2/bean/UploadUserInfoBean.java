package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer to a profile update: code and message.
 */
public class UploadUserInfoBean implements Serializable {

    private static final long serialVersionUID = 3752194970816941350L;

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
