package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;
import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.List;

/**
 * A page of accounts of the add-subscription page and the page count.
 */
public class AddSubscriptListBean implements PageEntity, Serializable {

    private static final long serialVersionUID = -2909336346166030308L;

    private int pageSum;
    private List<DataEntity.ListEntity> data;

    public int getPageSum() {
        return pageSum;
    }

    public List<DataEntity.ListEntity> getData() {
        return data;
    }

    /**
     * The accounts.
     */
    public static class DataEntity implements Serializable {

        private static final long serialVersionUID = -3563427743013313341L;

        /**
         * An account: id, follow id, name, type, logo, description, fans count, follow status, the
         * tab it was loaded for and its link.
         */
        public static class ListEntity implements Serializable {

            private static final long serialVersionUID = 2199506259937813182L;

            private String id;
            private String followid;
            private String name;
            private String type;
            private String logo;
            private String desc;
            private String fans_num;
            private String follow_status;
            private String tabType;
            private Extension link;

            public String getId() {
                return id;
            }

            public String getFollowid() {
                return followid;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public String getLogo() {
                return logo;
            }

            public String getDesc() {
                return desc;
            }

            public String getFans_num() {
                return fans_num;
            }

            public String getFollow_status() {
                return follow_status;
            }

            public void setFollow_status(String follow_status) {
                this.follow_status = follow_status;
            }

            public void setTabType(String tabType) {
                this.tabType = tabType;
            }

            public Extension getLink() {
                return link;
            }
        }
    }
}
