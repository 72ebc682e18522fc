package com.tortemex.news2.im.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's system messages and the number of pages.
 */
public class UserSysMsgData implements Serializable {

    private static final long serialVersionUID = -2372745315620948716L;

    private int pages;
    private List<UserSysMsgBeanItem> list;

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<UserSysMsgBeanItem> getList() {
        return list;
    }

    public void setList(List<UserSysMsgBeanItem> list) {
        this.list = list;
    }
}
