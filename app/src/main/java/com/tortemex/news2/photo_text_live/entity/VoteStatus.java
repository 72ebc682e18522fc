package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;

/**
 * The status of a vote answer: its text (value) and message.
 */
public class VoteStatus implements Serializable {

    private static final long serialVersionUID = -3649095357051460775L;

    private String value;
    private String msg;

    public String getValue() {
        return value;
    }

    public String getMsg() {
        return msg;
    }
}
