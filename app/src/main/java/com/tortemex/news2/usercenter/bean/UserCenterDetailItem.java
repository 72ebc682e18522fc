/*
 * Serializable response wrapper with an int code and a UserCenterDetailItemData payload, exposed
 * through plain getters and setters with no checking or conversion.
 */
package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

/*
 * Decription: 个人中心 我的消息/活动 正文 数据javabean
 */

public class UserCenterDetailItem implements Serializable {
    private static final long serialVersionUID = 2542409822013071382L;
    private int code;
    private UserCenterDetailItemData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public UserCenterDetailItemData getData() {
        return data;
    }

    public void setData(UserCenterDetailItemData data) {
        this.data = data;
    }
}
