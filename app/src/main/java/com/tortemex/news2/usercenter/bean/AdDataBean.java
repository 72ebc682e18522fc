package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

/**
 * 个人中心广告数据
 */
public class AdDataBean implements Serializable {

    /**
     * Part of the serialized form. Changing it makes instances serialized under the old value fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -2282601738906745954L;

    private String act_icon;
    private String action_id;
    private String name;
    private IconBean icon;
    private String title;
    private String notice;
    private String notice_color;
    private String android_url;
    /**
     * Defaults to false, so an entry that never sets it is treated as not needing login.
     */
    private boolean needsUserLogin;
    /**
     * red_dot, sort and icon_id default to 0 when never set.
     */
    private int red_dot;
    private int sort;
    private int icon_id;
    /**
     * Read through isLast and set through setLast. It stays false unless a caller marks this
     * entry.
     */
    private boolean isLast = false;

    /**
     * The no-argument constructor lets the bean be created empty and then filled through its
     * setters.
     */
    public AdDataBean(){
    }

    public String getAct_icon() {
        return act_icon;
    }

    public void setAct_icon(String act_icon) {
        this.act_icon = act_icon;
    }

    public String getAction_id() {
        return action_id;
    }

    public void setAction_id(String action_id) {
        this.action_id = action_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public IconBean getIcon() {
        return icon;
    }

    public void setIcon(IconBean icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNotice_color() {
        return notice_color;
    }

    public void setNotice_color(String notice_color) {
        this.notice_color = notice_color;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }

    public boolean isNeedsUserLogin() {
        return needsUserLogin;
    }

    /**
     * 该接入是否需要用户登录
     *
     * @param needsUserLogin true：需要登录
     */
    public void setNeedsUserLogin(boolean needsUserLogin) {
        this.needsUserLogin = needsUserLogin;
    }

    public int getRed_dot() {
        return red_dot;
    }

    public void setRed_dot(int red_dot) {
        this.red_dot = red_dot;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getIcon_id() {
        return icon_id;
    }

    public void setIcon_id(int icon_id) {
        this.icon_id = icon_id;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }
}
