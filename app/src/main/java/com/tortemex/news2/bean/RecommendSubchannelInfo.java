/*
 * A page entity for recommended self-media. The categories sit one level down, in an inner list
 * object that getData unwraps. The result always reports a single page.
 */
package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendSubchannelInfo implements PageEntity, Serializable {

    /**
     * 推荐自媒体列表的对象
     */
    private static final long serialVersionUID = -7997454290095848379L;
    private String status;
    private RecommendSubchannelList list;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public RecommendSubchannelList getList() {
        return list;
    }

    public void setList(RecommendSubchannelList list) {
        this.list = list;
    }

    @Override
    public int getPageSum() {
        // There is always exactly one page, so paging code never asks for a second one.
        return 1;
    }

    @Override
    public List<?> getData() {
        // The list must be set before this call, because it is dereferenced directly to reach its
        // item array.
        return list.getItem();
    }

    /**
     * An inner wrapper whose only content is the category array. Its instances are tied to an
     * enclosing RecommendSubchannelInfo.
     */
    public class RecommendSubchannelList implements Serializable {

        /**
         * 推荐自媒体数据对象
         */
        private static final long                   serialVersionUID       = 8119304939946683893L;
        private ArrayList<SubscriptionCategoryInfo> item;

        public ArrayList<SubscriptionCategoryInfo> getItem() {
            return item;
        }

        public void setItem(ArrayList<SubscriptionCategoryInfo> item) {
            this.item = item;
        }

    }
}
