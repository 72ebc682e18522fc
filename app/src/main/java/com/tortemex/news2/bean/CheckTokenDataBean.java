/*
 * Holds a token check result: a guid, a real-name verification switch and a res string.
 * realNameStatus is a string, so compare it with VERIFIED or WITHOUT_VERIFIED using equals; any
 * other value, null included, matches neither.
 */
package com.tortemex.news2.bean;

public class CheckTokenDataBean {
    //    实名制认证开关
    public static final String VERIFIED = "0";
    //    关闭状态
    public static final String WITHOUT_VERIFIED = "1";

    //    guid
    private String guid;
    //    实名制认证开关 0是开，1是关
    private String realNameStatus;
    private String res;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(String realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }
}
