package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The video of a video column item: guid, column, duration, date and comment count.
 */
public class VideoMemberItem implements Serializable {

    private static final long serialVersionUID = -2030024860854624321L;

    private String guid;
    private String columnName;
    private int duration;
    private String createDate;
    private String commentsAll;

    public String getGuid() {
        return guid;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getDuration() {
        return duration;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCommentsAll() {
        return commentsAll;
    }
}
