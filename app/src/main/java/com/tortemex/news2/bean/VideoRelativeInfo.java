package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A row of the video channel: a video or a comment.
 */
public class VideoRelativeInfo implements Serializable {

    private static final long serialVersionUID = -800499990050694190L;

    private boolean comment;

    public boolean isComment() {
        return comment;
    }
}
