package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer of a media account's page: the user info and tabs.
 */
public class WeMediaMainPageInfoBean implements Serializable {

    private static final long serialVersionUID = -495405615027644875L;

    private WeMediaMainPageInfoData data;

    public WeMediaMainPageInfoData getData() {
        return data;
    }
}
