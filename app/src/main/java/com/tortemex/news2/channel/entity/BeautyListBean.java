/*
 * Holds one page of the beauty channel list: gallery items in body, paging data in meta, and a
 * list of tag beans. As a PageEntity it reports the page sum from meta.pageSize and exposes the
 * items through getData. A missing meta or body yields 0 or an empty list instead of null.
 */
package com.tortemex.news2.channel.entity;

import com.tortemex.news2.bean.BeautyTagBean;
import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Function: 美女频道列表数据实体
 */
public class BeautyListBean implements PageEntity, Serializable {

    private static final long serialVersionUID = 2720189201454302129L;
    private BeautyMeta meta; //分页数据
    private List<BeautyItemBean> body; //图集
    private List<BeautyTagBean> list;

    public int getPageSize() {
        return meta != null && meta.pageSize >= 0 ? meta.pageSize : 0;
    }

    public long getExpiredtime() {
        return meta != null && meta.expiredTime >= 0 ? meta.expiredTime : 0;
    }

    public List<BeautyItemBean> getBeautyListItems() {
        // The empty list is created anew on each call and is not stored, so items added to it are
        // not kept.
        return body != null ? body : new ArrayList<BeautyItemBean>();
    }

    @Override
    public int getPageSum() {
        return meta == null || meta.pageSize <= 0 ? 0 : meta.pageSize;
    }

    @Override
    public List<?> getData() {
        return getBeautyListItems();
    }

    public List<BeautyTagBean> getList() {
        return list;
    }

    public void setList(List<BeautyTagBean> list) {
        this.list = list;
    }

    class BeautyMeta implements Serializable {
        private static final long serialVersionUID = -4449006603107664378L;
        private int pageSize;
        private long expiredTime;

        private BeautyMeta() {}
    }
}
