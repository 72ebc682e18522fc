package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer of a token check: code, message code and the data.
 */
public class CheckTokenBean implements Serializable {

    private static final long serialVersionUID = -4477647230426582536L;

    private int code;
    private String msgcode;
    private CheckTokenDataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsgcode(String msgcode) {
        this.msgcode = msgcode;
    }

    public CheckTokenDataBean getData() {
        return data;
    }

    public void setData(CheckTokenDataBean data) {
        this.data = data;
    }
}
