package com.tortemex.news2.comment.new_comment;

import java.io.Serializable;

/**
 * The extra data of a comment request: the position and content to hold.
 */
public class ExtraBean implements Serializable {

    private static final long serialVersionUID = 1639320202628777232L;

    private String hold_position;
    private String hold_content;

    public void setHold_position(String hold_position) {
        this.hold_position = hold_position;
    }

    public void setHold_content(String hold_content) {
        this.hold_content = hold_content;
    }
}
