/*
 * Top-level payload for a custom list: a ListConfigBean with channel, share, loading and page
 * layout settings, a list of ModuleListBean blocks in lists, and a single ModuleListBean in
 * chlist.
 */
package com.tortemex.news2.bean.module_list;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义列表的数据
 */
public class CustomListDataBean implements Serializable {

    private static final long serialVersionUID = -4098630624788918395L;

    private ListConfigBean config;

    /**
     * The PullUpBean block constants "lists" and "chlist" equal these two field names.
     */
    private List<ModuleListBean> lists;
    private ModuleListBean chlist;

    public ListConfigBean getConfig() {
        return config;
    }

    public void setConfig(ListConfigBean config) {
        this.config = config;
    }

    public List<ModuleListBean> getLists() {
        return lists;
    }

    public void setLists(List<ModuleListBean> lists) {
        this.lists = lists;
    }

    public ModuleListBean getChlist() {
        return chlist;
    }

    public void setChlist(ModuleListBean chlist) {
        this.chlist = chlist;
    }
}
