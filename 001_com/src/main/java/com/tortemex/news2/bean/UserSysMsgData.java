package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of system messages and the page count.
 */
public class UserSysMsgData implements Serializable {

    private static final long serialVersionUID = 1342489798405266681L;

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
