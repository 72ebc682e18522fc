/*
 * Serializable row model for an add-friends list: user fields are plain get/set pairs, and
 * `nativeType` marks the row as content, tip or a contacts header. `getAdapterItemType` turns that
 * marker into one of the two adapter view-type constants.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class AddFriendsItem implements Serializable {
    private static final long serialVersionUID = 7828583971358636173L;
    public static final int TYPE_TIP_ITEM = 0;
    public static final int TYPE_CONTENT_ITEM = 1;
    public static final int ADD_FRIENDS_TYPE_COUNT = 3;
    private long createtime;
    private long guid;
    private String nickname;
    private String userimg;
    private String phone;
    private String introduction;
    /**
     * Starts as "content", so a row that is never tagged renders as a normal user row.
     */
    private String nativeType = "content";
    private String nativeTipText;
    private String nativeRealName;
    private int relate;// 是否是相关联的，0不是，1是
    /**
     * Defaults to false until set explicitly.
     */
    private boolean nativeIsTxl = false;

    /**
     * 是否已经关注了当前用户
     */
    private int hasSubscribeMe;

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getGuid() {
        return guid;
    }

    public void setGuid(long guid) {
        this.guid = guid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getNativeType() {
        return nativeType;
    }

    /**
     * Only the type changes; any tip text set earlier stays in `nativeTipText`.
     */
    public void setNativeTypeContent() {
        this.nativeType = "content";
    }

    /**
     * The row type and its text are set together, so a tip row always has the text passed here.
     */
    public void setNativeTypeTip(String tip) {
        this.nativeType = "tip";
        this.nativeTipText = tip;
    }

    public String getNativeTipText() {
        return nativeTipText;
    }

    /**
     * A head row has no type constant of its own in `getAdapterItemType`.
     */
    public void setNativeTypeHead() {
        this.nativeType = "head_txl";
    }

    /**
     * Only "tip" maps to TYPE_TIP_ITEM. "content", "head_txl", an empty value and any other value
     * all fall through to TYPE_CONTENT_ITEM.
     */
    public int getAdapterItemType() {
        if (!TextUtils.isEmpty(nativeType)) {
            if ("tip".equals(nativeType))
                return TYPE_TIP_ITEM;
            else if ("content".equals(nativeType))
                return TYPE_CONTENT_ITEM;
        }
        return TYPE_CONTENT_ITEM;
    }

    public String getNativeRealName() {
        return nativeRealName;
    }

    public void setNativeRealName(String nativeRealName) {
        this.nativeRealName = nativeRealName;
    }

    public int getRelate() {
        return relate;
    }

    public void setRelate(int relate) {
        this.relate = relate;
    }

    public int getHasSubscribeMe() {
        return hasSubscribeMe;
    }

    public void setHasSubscribeMe(int hasSubscribeMe) {
        this.hasSubscribeMe = hasSubscribeMe;
    }

    public boolean isNativeIsTxl() {
        return nativeIsTxl;
    }

    public void setNativeIsTxl(boolean nativeIsTxl) {
        this.nativeIsTxl = nativeIsTxl;
    }
}
