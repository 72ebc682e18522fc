package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer of the survey api: success flag (1) and message.
 */
public class SurveyHttpResult implements Serializable {

    private static final long serialVersionUID = 4501864070991752137L;

    private int ifsuccess;
    private String msg;

    public int getIfsuccess() {
        return ifsuccess;
    }

    public String getMsg() {
        return msg;
    }
}
