/*
 * Holds a community user's profile as plain strings: nickname, user id, level, location, distance
 * and avatar image. Every field has a getter and a setter with no checks or defaults. A field that
 * was never set, or was missing from the data, reads back as null, so callers must handle null.
 */
package com.tortemex.news2.channel.entity;

import java.io.Serializable;

public class CommunityUserInfo implements Serializable {
    private static final long serialVersionUID = -7509258224404684187L;

    private String nickname; // 用户昵称
    private String guid; // 用户id
    /**
     * Level is kept as text, and no numeric parsing happens here.
     */
    private String lev; //当前用户等级
    private String location; // 用户地址
    private String distance; // 距离
    private String userimg;

    public String getNickname() {
        return nickname;
    }

    public String getGuid() {
        return guid;
    }

    public String getLev() {
        return lev;
    }

    public String getLocation() {
        return location;
    }

    public String getDistance() {
        return distance;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setLev(String lev) {
        this.lev = lev;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }
}
