package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer of a login: the user's info and whether a phone number is bound to the account.
 */
public class UserLoginBean implements Serializable {

    private static final long serialVersionUID = 265056428555032502L;

    private UserLoginInfo userinfo;
    private boolean accountPhoneBinded;

    public UserLoginInfo getUserinfo() {
        return userinfo;
    }

    public boolean isAccountPhoneBinded() {
        return accountPhoneBinded;
    }
}
