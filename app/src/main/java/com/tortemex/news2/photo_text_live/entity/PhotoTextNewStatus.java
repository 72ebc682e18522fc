package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;

/**
 * The status of a live answer: code and message.
 */
public class PhotoTextNewStatus implements Serializable {

    private static final long serialVersionUID = 2883250814910695097L;

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
