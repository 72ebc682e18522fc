package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer to an avatar upload: its error text (empty on success).
 */
public class UserAccountImageCallback implements Serializable {

    private static final long serialVersionUID = 3734083304458110502L;

    private String err;

    public String getErr() {
        return err;
    }
}
