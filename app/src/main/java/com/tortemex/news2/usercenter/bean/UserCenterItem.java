/*
 * Paged response that meets PageEntity by forwarding to its UserCenterItemData payload, which
 * holds the item list, the total page count and the user info.
 */
package com.tortemex.news2.usercenter.bean;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.List;

public class UserCenterItem implements PageEntity, Serializable {
    private static final long serialVersionUID = 6280283902105934735L;

    private int code;
    private UserCenterItemData data;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(UserCenterItemData data) {
        this.data = data;
    }

    public void setDataList(List<UserCenterBean> list) {
        // Every method here except getCode, setCode and setData goes through data, so data must be
        // non-null or a NullPointerException follows.
        this.data.setList(list);
    }

    @Override
    public List<UserCenterBean> getData() {
        return data.getList();
    }

    @Override
    public int getPageSum() {
        return data.getTotal_page();
    }

    public UserInfo getUserInfo() {
        return data.getUser_info();
    }

    public void setUserInfo(UserInfo userInfo) {
        this.data.setUser_info(userInfo);
    }
}
