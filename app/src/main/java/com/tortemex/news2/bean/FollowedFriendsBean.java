/*
 * Wraps a followed-friends response of code, message and a FollowedFriendsData payload, and
 * exposes it through PageEntity so a pager can read a page count and items. The payload's type
 * string decides both: "list" gives paged friends with a page total, while "recommend" gives an
 * unpaged recommendation list.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FollowedFriendsBean implements PageEntity, Serializable {
    private static final long serialVersionUID = -4873287894029368810L;
    private String code;/** 编码 */
    private String msg;/** 信息 */
    private FollowedFriendsData data;/** 内容 */

    public static final String TYPE_RECOMMEND = "recommend";
    public static final String TYPE_LIST = "list";

    public FollowedFriendsBean() {
    }

    @Override
    public int getPageSum() {
        //如果type为list时，才会有分页逻辑
        if (data != null && TextUtils.equals(TYPE_LIST, data.getType())) {
            return data.getTotalpage();
        } else {
            return 0;
        }
    }

    @Override
    public List<?> getData() {
        // Stays null when data is null or its type matches neither constant, so callers get null
        // rather than an empty list.
        List<?> list = null;
        if (data != null) {
            if (TextUtils.equals(data.getType(), TYPE_LIST)) {
                list = data.getData();
            } else if (TextUtils.equals(data.getType(), TYPE_RECOMMEND)){
                list = data.getRecommend();
            }
        }
        return list;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public FollowedFriendsData getFollowedFriendsData() {
        return data;
    }

    public void setFollowedFriendsData(FollowedFriendsData data) {
        this.data = data;
    }


}
