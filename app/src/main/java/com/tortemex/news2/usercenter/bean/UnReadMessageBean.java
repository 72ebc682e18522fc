package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

/**
 * The unread message count of the user.
 */
public class UnReadMessageBean implements Serializable {

    private static final long serialVersionUID = -2608249864852712776L;

    private int count;

    public int getCount() {
        return count;
    }
}
