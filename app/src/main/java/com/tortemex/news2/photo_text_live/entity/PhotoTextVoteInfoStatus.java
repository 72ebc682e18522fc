package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;

/**
 * The status of a live vote answer: code and message.
 */
public class PhotoTextVoteInfoStatus implements Serializable {

    private static final long serialVersionUID = -1508412128778144131L;

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
