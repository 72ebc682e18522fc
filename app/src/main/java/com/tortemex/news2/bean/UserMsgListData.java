package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's messages and the page count.
 */
public class UserMsgListData implements Serializable {

    private static final long serialVersionUID = 3793521467883748117L;

    private int total_page;
    private List<UserMsgListItem> list;

    public int getTotal_page() {
        return total_page;
    }

    public List<UserMsgListItem> getList() {
        return list;
    }
}
