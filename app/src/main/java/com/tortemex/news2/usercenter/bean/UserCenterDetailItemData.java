package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

/**
 * The detail of a user center entry.
 */
public class UserCenterDetailItemData implements Serializable {

    private static final long serialVersionUID = 884969054116234898L;

    private UserCenterData comment;

    public UserCenterData getComment() {
        return comment;
    }
}
