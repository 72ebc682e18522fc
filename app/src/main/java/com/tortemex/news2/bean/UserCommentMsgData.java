package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's comment messages and the page count.
 */
public class UserCommentMsgData implements Serializable {

    private static final long serialVersionUID = 3235959663285785187L;

    private int pages;
    private List<UserCommentMsgBeanItem> list;

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<UserCommentMsgBeanItem> getList() {
        return list;
    }

    public void setList(List<UserCommentMsgBeanItem> list) {
        this.list = list;
    }
}
