package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of followed friends: type, page count, the friends and recommended users.
 */
public class FollowedFriendsData implements Serializable {

    private static final long serialVersionUID = -588075007833792895L;

    private String type;
    private int totalpage;
    private List<FollowItemBean> data;
    private List<FollowItemBean> recommend;

    public String getType() {
        return type;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public List<FollowItemBean> getData() {
        return data;
    }

    public List<FollowItemBean> getRecommend() {
        return recommend;
    }
}
