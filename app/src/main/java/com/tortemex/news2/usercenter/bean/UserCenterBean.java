package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

/**
 * One entry of the user center list: the comment, its content type (row) and time.
 */
public class UserCenterBean implements Serializable {

    private static final long serialVersionUID = 4047739402465775930L;

    private int contentType;
    private String createTime;
    private UserCenterData data;

    public int getContentType() {
        return contentType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public UserCenterData getData() {
        return data;
    }
}
