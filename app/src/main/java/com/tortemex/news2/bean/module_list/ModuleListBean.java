/*
 * Describes one block of a list: a listId, an expiredTime number, a header, footers and the rows
 * as ChannelListItemDataWrapper entries. No field has a default, so items and footer stay null
 * rather than empty until set, and expiredTime stays 0.
 */
package com.tortemex.news2.bean.module_list;

import java.io.Serializable;
import java.util.List;

public class ModuleListBean implements Serializable {

    private static final long serialVersionUID = -5097066040756079790L;

    private String listId;
    private int expiredTime;
    private HeaderBean header;
    private List<FooterBean> footer;

    private List<ChannelListItemDataWrapper> items;

    public String getListId() {
        return listId;
    }

    public int getExpiredTime() {
        return expiredTime;
    }

    public HeaderBean getHeader() {
        return header;
    }

    /**
     * getFooters and getFooter return the same list.
     */
    public List<FooterBean> getFooters() {
        return footer;
    }

    public List<ChannelListItemDataWrapper> getItems() {
        return items;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public void setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public List<FooterBean> getFooter() {
        return footer;
    }

    public void setFooter(List<FooterBean> footer) {
        this.footer = footer;
    }

    public void setItems(List<ChannelListItemDataWrapper> items) {
        this.items = items;
    }
}
