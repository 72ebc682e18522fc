/*
 * A list of moment section beans that also serves as a paged result. The page count comes from the
 * first element only. The item data comes from the first section whose type is "list".
 */
package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WonderfulMomentListUnits extends ArrayList<WonderfulMomentListBean> implements PageEntity, Serializable {

    private static final long serialVersionUID = 7103678533026112444L;

    @Override
    public int getPageSum() {
        // An empty list reports 0 pages; otherwise the first bean's total page count stands for
        // the whole list.
        if (size() > 0) {
            return get(0).getTotalPage();
        }
        return 0;
    }

    @Override
    public List<WonderfulMomentItemBean> getData() {
        List<WonderfulMomentItemBean> itemList = null;
        if (!isEmpty()) {
            int len = size();
            for (int i = 0; i < len; i++) {
                WonderfulMomentListBean bean = get(i);
                if (bean == null) {
                    continue;
                }
                // Null entries are skipped, and only the first section typed exactly "list" is
                // used.
                if ("list".equals(bean.getType())) {
                    itemList = bean.getItem();
                    break;
                }
            }
        }
        // Never returns null: callers get an empty list when no such section exists or its item
        // list is null.
        return itemList == null ? new ArrayList<WonderfulMomentItemBean>() : itemList;
    }
}
