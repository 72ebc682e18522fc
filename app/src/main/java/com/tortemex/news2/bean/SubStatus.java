package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The subscription status of an account ("1" subscribed).
 */
public class SubStatus implements Serializable {

    private static final long serialVersionUID = -4103572117811891975L;

    private String status;

    public String getStatus() {
        return status;
    }
}
