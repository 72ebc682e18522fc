package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer to a credit report (login, share, ...): code, error and info texts, and the points
 * granted.
 * The points granted for the reported action.
 */
public class UserCreditMessage implements Serializable {

    private static final long serialVersionUID = 1150947344275614394L;

    private int code;
    private String err;
    private String info;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getErr() {
        return err;
    }

    public String getInfo() {
        return info;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 3500903403282657947L;

        private int point;

        public int getPoint() {
            return point;
        }
    }
}
