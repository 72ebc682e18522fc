package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The comment a feed quotes: writer, guid and text.
 */
public class CommentRelation implements Serializable {

    private static final long serialVersionUID = 1090476545236152638L;

    private String guid;
    private String nickname;
    private String contents;

    public String getGuid() {
        return guid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContents() {
        return contents;
    }
}
