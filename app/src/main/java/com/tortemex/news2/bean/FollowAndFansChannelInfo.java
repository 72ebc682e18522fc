/*
 * Wraps a follow or fan list response as a PageEntity, with a code, a message and a FollowData
 * payload. The page count comes from the payload's total_page.
 */
package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 关注和粉丝列表的数据封装类
 */
public class FollowAndFansChannelInfo implements PageEntity, Serializable {
    private static final long serialVersionUID = -8395107331684526285L;
    private int code;
    private String msg;
    private FollowData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(FollowData data) {
        this.data = data;
    }

    @Override
    public int getPageSum() {
        // When data is absent, the result is 0 pages.
        if(null != data){
            return data.getTotal_page();
        }else {
            return 0;
        }
    }

    @Override
    public List<?> getData() {
        // Null is returned, not an empty list, when data is missing or its list is null or empty.
        // Callers must handle null here, unlike FmChannelListBean.getData().
        if(null != data && null != data.getList() && data.getList().size() > 0){
            return data.getList();
        }else {
            return null;
        }
    }
}
