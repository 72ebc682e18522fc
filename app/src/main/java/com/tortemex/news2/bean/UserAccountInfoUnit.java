package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The account data typed in to log in or register: account, phone, password and sms captcha.
 */
public class UserAccountInfoUnit implements Serializable {

    private static final long serialVersionUID = -3837711311056550856L;

    private String account;
    private String phoneNum;
    private String password;
    private String mmsCaptcha;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMmsCaptcha() {
        return mmsCaptcha;
    }

    public void setMmsCaptcha(String mmsCaptcha) {
        this.mmsCaptcha = mmsCaptcha;
    }
}
