package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of follows or fans and the page count.
 */
public class FollowData implements Serializable {

    private static final long serialVersionUID = 4281462493100531447L;

    private List<FollowItemBean> list;
    private int total_page;

    public List<FollowItemBean> getList() {
        return list;
    }

    public int getTotal_page() {
        return total_page;
    }
}
