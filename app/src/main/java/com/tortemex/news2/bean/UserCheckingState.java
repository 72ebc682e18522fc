package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer of the user status check.
 */
public class UserCheckingState implements Serializable {

    private static final long serialVersionUID = 884744167488420113L;

    private UserCheckingStatusCode data;

    public UserCheckingStatusCode getData() {
        return data;
    }
}
