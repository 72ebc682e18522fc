package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The entry block of a talk theme's comments.
 */
public class TalkThemeCommentBean implements Serializable {

    private static final long serialVersionUID = -21656761007133504L;

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
