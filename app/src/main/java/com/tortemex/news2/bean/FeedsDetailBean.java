package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer of the feed detail api.
 */
public class FeedsDetailBean implements Serializable {

    private static final long serialVersionUID = -5047886519855825L;

    private FeedsDetailData data;

    public FeedsDetailData getData() {
        return data;
    }
}
