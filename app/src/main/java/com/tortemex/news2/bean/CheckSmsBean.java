package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer to an sms code check: code and the token that allows rebinding the phone.
 */
public class CheckSmsBean implements Serializable {

    private static final long serialVersionUID = -3263262713075404918L;

    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * The token of the checked phone.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = -3659215817399574740L;

        private String authtoken;

        public String getAuthtoken() {
            return authtoken;
        }
    }
}
