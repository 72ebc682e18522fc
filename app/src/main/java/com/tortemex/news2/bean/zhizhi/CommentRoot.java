package com.tortemex.news2.bean.zhizhi;

import java.io.Serializable;

/**
 * A comment of the comment recommendation of a paid album.
 */
public class CommentRoot implements Serializable {

    private static final long serialVersionUID = -326723237392559436L;

    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
