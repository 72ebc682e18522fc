package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer to sending a danmaku (bullet comment): code, message and data.
 */
public class AddDanmakuBean implements Serializable {

    private static final long serialVersionUID = -3301059110946445690L;

    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
