/*
 * Holds the push-switch settings that Gson fills from a server JSON object, using the keys given
 * in each @SerializedName annotation. It is Serializable, so whole instances can be written out
 * and read back. Every value is kept as a String, including counts and intervals, and nothing here
 * parses or validates them. getPhonePushUrl asks DeviceUtil2 which phone vendor is running and
 * returns the push image URL set for that vendor.
 */
package com.tortemex.news2.bean.pushswitch;

import java.io.Serializable;

import unnamed.DeviceUtil2;
import com.google.gson.annotations.SerializedName;

/**
 * pushSwitch信息
 */
public class Push implements Serializable {
    /**
     * Fixed so that instances written earlier still deserialize after compatible edits; changing
     * it makes Java serialization reject those older serialized instances.
     */
    private static final long serialVersionUID = -2341598979742940124L;
    /**
     * The annotation value is the JSON key; the field name can change freely, the key cannot.
     */
    @SerializedName("pushType")
    private String mPushType;
    @SerializedName("pushRemind")
    private String mPushRemind;
    /**
     * The key really is "pushCont", not "pushCount"; keep it unless the server payload changes.
     */
    @SerializedName("pushCont")
    private String mPushCount;
    /**
     * Left as raw text; any caller that needs a number must parse it and handle null or malformed
     * input.
     */
    @SerializedName("pushInterval")
    private String mPushInterval;
    @SerializedName("pushComplete")
    private String mPushComplete;
    @SerializedName("pushCompleteContent")
    private String mPushCompleteContent;
    @SerializedName("buttonContent")
    private String mButtonContent;
    @SerializedName("pushContent")
    private String mPushContent;
    @SerializedName("pushImage")
    private String mPushImage;
    @SerializedName("pushTitle")
    private String mPushTitle;
    /**
     * The vendor image fields are read only by getPhonePushUrl, through their getters.
     */
    @SerializedName("oppoPushImage")
    private String mOppoPushImage;
    @SerializedName("vivoPushImage")
    private String mVivoPushImage;
    @SerializedName("xiaomiPushImage")
    private String mXiaoMiPushImage;
    @SerializedName("huaweiPushImage")
    private String mHuaWeiPushImage;

    /**
     * Getters return the stored field as is, so a key missing from the JSON gives null.
     */
    public String getXiaoMiPushImage() {
        return mXiaoMiPushImage;
    }

    /**
     * Setters store any value without checks; an empty string here becomes the URL returned on a
     * Xiaomi device.
     */
    public void setXiaoMiPushImage(String mXiaoMiPushImage) {
        this.mXiaoMiPushImage = mXiaoMiPushImage;
    }

    public String getHuaWeiPushImage() {
        return mHuaWeiPushImage;
    }

    public void setHuaWeiPushImage(String mHuaWeiPushImage) {
        this.mHuaWeiPushImage = mHuaWeiPushImage;
    }

    public String getPushTitle() {
        return mPushTitle;
    }

    public void setPushTitle(String mPushTitle) {
        this.mPushTitle = mPushTitle;
    }

    public String getPushImage() {
        return this.mPushImage;
    }

    public void setPushImage(String mPushImage) {
        this.mPushImage = mPushImage;
    }

    public String getOppoPushImage() {
        return mOppoPushImage;
    }

    public void setOppoPushImage(String mOppoPushImage) {
        this.mOppoPushImage = mOppoPushImage;
    }

    public String getPushContent() {
        return this.mPushContent;
    }

    public void setPushContent(String mPushContent) {
        this.mPushContent = mPushContent;
    }

    public String getButtonContent() {
        return mButtonContent;
    }

    public void setButtonContent(String mButtonContent) {
        this.mButtonContent = mButtonContent;
    }

    public String getVivoPushImage() {
        return mVivoPushImage;
    }

    public void setVivoPushImage(String mVivoPushImage) {
        this.mVivoPushImage = mVivoPushImage;
    }

    public String getPushCompleteContent() {
        return mPushCompleteContent;
    }

    public void setPushCompleteContent(String mPushCompleteContent) {
        this.mPushCompleteContent = mPushCompleteContent;
    }

    public String getPushComplete() {
        return mPushComplete;
    }

    public void setPushComplete(String mPushComplete) {
        this.mPushComplete = mPushComplete;
    }

    public String getPushInterval() {
        return mPushInterval;
    }

    public void setPushInterval(String mPushInterval) {
        this.mPushInterval = mPushInterval;
    }

    public String getPushCount() {
        return mPushCount;
    }

    public void setPushCount(String mPushCount) {
        this.mPushCount = mPushCount;
    }

    public String getPushType() {
        return mPushType;
    }

    public void setPushType(String mPushType) {
        this.mPushType = mPushType;
    }

    public String getPushRemind() {
        return mPushRemind;
    }

    public void setPushRemind(String mPushRemind) {
        this.mPushRemind = mPushRemind;
    }


    //根据不同手机获取不同的推送图片地址
    public String getPhonePushUrl() {
        // Checks run in a fixed order, so a device matching more than one check takes the first
        // branch. The value chosen may be null if that vendor image was never set; no fallback to
        // the generic image happens.
        String mPushUrl = "";
        if (DeviceUtil2.isXiaomi()) {
            // Example: on a Xiaomi device whose payload set only pushImage, this returns null, not
            // the generic image.
            mPushUrl = getXiaoMiPushImage();
        } else if (DeviceUtil2.isHuawei()) {
            mPushUrl = getHuaWeiPushImage();
        } else if (DeviceUtil2.isOppo()) {
            mPushUrl = getOppoPushImage();
        } else if (DeviceUtil2.isVivo()) {
            mPushUrl = getVivoPushImage();
        } else { //默认就用之前老的
            // Reached only when none of the four vendor checks matches.
            mPushUrl = getPushImage();
        }
        // The empty-string initial value is never returned, because every branch above reassigns
        // it.
        return mPushUrl;
    }
}
