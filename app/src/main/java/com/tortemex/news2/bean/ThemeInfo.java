package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A talk theme: description, number of discussions and of followers.
 */
public class ThemeInfo implements Serializable {

    private static final long serialVersionUID = 1436253257908652355L;

    private String desc;
    private String discussNum;
    private String orderNum;

    public String getDesc() {
        return desc;
    }

    public String getDiscussNum() {
        return discussNum;
    }

    public String getOrderNum() {
        return orderNum;
    }
}
