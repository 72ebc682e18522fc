package com.tortemex.news2.comment;

import java.io.Serializable;

/**
 * The credit (level) of a commenter; a comment written on this device starts with an empty one.
 */
public class CommenterCreditBean implements Serializable {

    private static final long serialVersionUID = 3867732186089711639L;

    private String level;

    public String getLevel() {
        return level;
    }
}
