package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;
import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.List;

import unnamed.AdapterItem;

/**
 * The subscriptions page of a user: the tabs, the subscribed accounts (data), the "more"
 * entry and the page count.
 */
public class MyHomePageSubscriptionBean implements PageEntity, Serializable {

    private static final long serialVersionUID = -2867541486089127372L;

    private List<ListBean.DataBean> data;
    private MyHomePageSubscription datas;
    private ListBean.MoreBean moreBean;
    private int pageSum;

    public List<ListBean.DataBean> getData() {
        return data;
    }

    public MyHomePageSubscription getDatas() {
        return datas;
    }

    public ListBean.MoreBean getMoreBean() {
        return moreBean;
    }

    public int getPageSum() {
        return pageSum;
    }

    /**
     * The entries of a subscription list.
     */
    public static class ListBean implements Serializable {

        private static final long serialVersionUID = -97475649194778237L;

        /**
         * One subscribed account or entry: id, name, type, logo, description, sign, its link and
         * status, and the table (tab) it belongs to.
         */
        public static class DataBean implements Serializable, AdapterItem {

            private static final long serialVersionUID = -2271074180110915755L;

            private String id;
            private String followid;
            private String name;
            private String type;
            private String logo;
            private String desc;
            private String isShowSign;
            private String cateSource;
            private String follow_url;
            private String publishTime;
            private int status;
            private Extension link;
            private String tableType;

            public String getId() {
                return id;
            }

            public String getFollowid() {
                return followid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getLogo() {
                return logo;
            }

            public String getDesc() {
                return desc;
            }

            public String getIsShowSign() {
                return isShowSign;
            }

            public String getCateSource() {
                return cateSource;
            }

            public String getFollow_url() {
                return follow_url;
            }

            public String getPublishTime() {
                return publishTime;
            }

            public int getStatus() {
                return status;
            }

            public Extension getLink() {
                return link;
            }

            public void setLink(Extension link) {
                this.link = link;
            }

            public void setTableType(String tableType) {
                this.tableType = tableType;
            }

            /**
             * The row of the subscription list: 1 a media account or live, 2 a user, 3 a
             * column, 4 a hotspot, 5 the "more" entry.
             */
            @Override
            public int getAdapterType() {
                if ("user".equals(type)) {
                    return 2;
                } else if ("solo".equals(type) || "gregnewslist".equals(type)) {
                    return 3;
                } else if ("hotspot".equals(type)) {
                    return 4;
                } else if ("more_sub".equals(type)) {
                    return 5;
                }
                return 1;
            }
        }

        /**
         * The "more subscriptions" entry: its title and link.
         */
        public static class MoreBean implements Serializable {

            private static final long serialVersionUID = -3008854566969077578L;

            private String title;
            private Extension link;

            public String getTitle() {
                return title;
            }

            public Extension getLink() {
                return link;
            }

            public boolean linkIsNotNull() {
                return link != null;
            }
        }
    }

    /**
     * The lists and the tabs of the page.
     */
    public static class MyHomePageSubscription implements Serializable {

        private static final long serialVersionUID = -3600271810753841765L;

        private List<ListBean> list;
        private List<TabListBean> tabList;

        public List<ListBean> getList() {
            return list;
        }

        public List<TabListBean> getTabList() {
            return tabList;
        }
    }

    /**
     * One tab: its name and type.
     */
    public static class TabListBean implements Serializable {

        private static final long serialVersionUID = -2299457593346257236L;

        private String name;
        private String tabType;

        public String getName() {
            return name;
        }

        public String getTabType() {
            return tabType;
        }
    }
}
