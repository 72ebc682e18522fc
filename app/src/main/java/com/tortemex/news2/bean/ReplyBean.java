package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A reply to a feed: who wrote it and its text.
 */
public class ReplyBean implements Serializable {

    private static final long serialVersionUID = 3344738573189090809L;

    private String nickname;
    private String content;

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }
}
