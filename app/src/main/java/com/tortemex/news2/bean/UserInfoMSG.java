package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A commenter's info of the user info api: guid (u), level (l) and title (t).
 */
public class UserInfoMSG implements Serializable {

    private static final long serialVersionUID = 3493361716047069694L;

    private String u;
    private String l;
    private String t;

    public String getU() {
        return u;
    }

    public String getL() {
        return l;
    }

    public String getT() {
        return t;
    }
}
