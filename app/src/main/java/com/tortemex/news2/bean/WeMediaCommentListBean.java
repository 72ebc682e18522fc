package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A comment shown under a media account's feed: writer and text.
 */
public class WeMediaCommentListBean implements Serializable {

    private static final long serialVersionUID = -1583558465281972624L;

    private String nickname;
    private String content;

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }
}
