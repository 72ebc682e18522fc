package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * There are no setters or constructor arguments, so the fields are only filled reflectively, such
 * as during deserialization.
 */
public class RecentUser implements Serializable {
    private static final long serialVersionUID = -4207872313069281928L;
    private String guid;
    private String userimg;
    private String nickname;
    private List<String> term;


    public String getGuid() {
        return guid;
    }

    public String getUserimg() {
        return userimg;
    }

    public String getNickname() {
        return nickname;
    }

    public List<String> getTerm() {
        return term;
    }
}
