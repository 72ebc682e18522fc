package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The WeChat pay order of an FM purchase, as the pay request needs it.
 */
public class FmWxPaymentBean implements Serializable {

    private static final long serialVersionUID = -4506060855591661540L;

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String packageName;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSign() {
        return sign;
    }

    /**
     * The order can be sent to WeChat when every part of it is there.
     */
    public boolean canUse() {
        return !TextUtils.isEmpty(appid) && !TextUtils.isEmpty(partnerid) && !TextUtils.isEmpty(prepayid)
                && !TextUtils.isEmpty(noncestr) && !TextUtils.isEmpty(timestamp)
                && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(sign);
    }
}
