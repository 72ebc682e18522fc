/*
 * Collects login parameters through chained setters and hands all of them to a new UserLogin when
 * start() is called. The constructor sets only the activity and the type; every other field stays
 * null or false until its setter runs. Device info is taken from AccountUtil at start time when no
 * setter has supplied it.
 */
package com.tortemex.news2.usercenter;

import android.app.Activity;
import android.text.TextUtils;

import com.tortemex.news2.bean.UserDeviceInfo;

import unnamed.AccountUtil;

public final class LoginBuilder {
    private String accountName;
    /**
     * transient keeps the password out of Java serialization of this builder.
     */
    private transient String accountPassword;
    private String imgVerifyCode;
    private UserLogin.LoginType mLoginType;
    private UserDeviceInfo mUserDeviceInfo;
    private UserLogin.LoginCallback loginCallback;
    private Activity ctx;
    private String loginParam;
    /**
     * Set only by setmImgCode with a non-empty code, and never cleared afterward.
     */
    private boolean needCookie;
    private int mType ;

    public LoginBuilder(Activity activity , int mType){
        this.mType = mType ;
        this.ctx = activity ;
    }

    public LoginBuilder setmType(int mType) {
        this.mType = mType;
        return this;
    }

    public LoginBuilder setLoginCallback(UserLogin.LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
        return this;
    }

    public LoginBuilder setAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    public LoginBuilder setAccountPassword(String accountPassword) {
        this.accountPassword = accountPassword;
        return this;
    }

    public LoginBuilder setImgVerifyCode(String imgVerifyCode) {
        this.imgVerifyCode = imgVerifyCode;
        return this;
    }

    /**
     * Unlike setImgVerifyCode, this also marks the login as needing a cookie when the code is
     * non-empty; a later empty code keeps the earlier true value.
     */
    public LoginBuilder setmImgCode(String imgCode){
        if(!TextUtils.isEmpty(imgCode)){
            needCookie = true;
        }
        this.imgVerifyCode = imgCode;

        return this ;
    }

    public LoginBuilder setmLoginType(UserLogin.LoginType mLoginType) {
        this.mLoginType = mLoginType;
        return this;
    }

    public LoginBuilder setLoginParam(String loginParam) {
        this.loginParam = loginParam;
        return this;
    }

    public LoginBuilder setmUserDeviceInfo(UserDeviceInfo info){
        this.mUserDeviceInfo = info ;
        return this;
    }

    /**
     * Every call builds and runs a new UserLogin, and the device info filled in on the first call
     * is reused on later calls.
     */
    public void start(){
        if(mUserDeviceInfo == null){
            mUserDeviceInfo = AccountUtil.getDeviceInfo(ctx);
        }
        new UserLogin(ctx , loginCallback , mLoginType , accountName , accountPassword ,
                needCookie , imgVerifyCode , loginParam , mType , mUserDeviceInfo).login();
    }

}
