package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user center list: its entries, page count and the user.
 */
public class UserCenterItemData implements Serializable {

    private static final long serialVersionUID = 1228826023151290200L;

    private List<UserCenterBean> list;
    private int total_page;
    private UserInfo user_info;

    public List<UserCenterBean> getList() {
        return list;
    }

    public void setList(List<UserCenterBean> list) {
        this.list = list;
    }

    public int getTotal_page() {
        return total_page;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }
}
