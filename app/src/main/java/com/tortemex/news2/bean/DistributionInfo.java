package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * How a Mi push is distributed (its channel).
 */
public class DistributionInfo implements Serializable {

    private static final long serialVersionUID = -1092529698820229376L;

    private String channel;

    public String getChannel() {
        return channel;
    }
}
