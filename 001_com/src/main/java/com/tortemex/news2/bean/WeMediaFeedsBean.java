package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The feeds of a media account: how many there are in all.
 */
public class WeMediaFeedsBean implements Serializable {

    private static final long serialVersionUID = 3292395594312443152L;

    private int total;

    public int getTotal() {
        return total;
    }
}
