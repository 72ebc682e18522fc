package com.tortemex.news2.sport_live_new.entity;

import java.io.Serializable;

/**
 * The status of a live vote answer: code and message.
 */
public class SportLiveVoteInfoStatus implements Serializable {

    private static final long serialVersionUID = 130268567496262082L;

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
