package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A subscription channel: its category (type and list url).
 */
public class SubchannelInfo implements Serializable {

    private static final long serialVersionUID = -4454991941310908607L;

    private CategoryInfo categoryInfo;

    public CategoryInfo getCategoryInfo() {
        return categoryInfo;
    }

    /**
     * The category: its type and the url of its list.
     */
    public static class CategoryInfo implements Serializable {

        private static final long serialVersionUID = -1777991277904689980L;

        private String type;
        private String listUrl;

        public String getType() {
            return type;
        }

        public String getListUrl() {
            return listUrl;
        }
    }
}
