/*
 * Groups the settings for one list: channel info, share info, a base part with paging and loading
 * rules, and page layout info. Besides plain getters it offers shortcuts into chInfo and shareInfo
 * that return a fallback string when those parts are absent instead of throwing
 * NullPointerException. The base part nests the total page count and the pull-up and pull-down
 * load settings.
 */
package com.tortemex.news2.bean.module_list;

import java.io.Serializable;

public class ListConfigBean implements Serializable {

    private static final long serialVersionUID = 1551950930957177641L;

    private ChInfoBean chInfo;
    private ShareInfoBean shareInfo;
    private ListConfigBaseBean base;
    private ListPageInfoBean pageinfo;

    public ChInfoBean getChInfo() {
        return chInfo;
    }

    /**
     * Gives "noid" only when chInfo is missing; a present chInfo whose chid is null still yields
     * null. getCh and getStaticId follow the same rule.
     */
    public String getChId(){
       return chInfo != null ? chInfo.getChId() :"noid";
    }

    public String getCh(){
        return chInfo != null ? chInfo.getCh() :"noid";
    }

    public String getStaticId(){
        return chInfo != null ? chInfo.getStaticId() :"noid";
    }

    /**
     * Falls back to an empty string rather than "noid", so callers of this and of getChId must
     * test for different missing values.
     */
    public String getFollowId(){
        return chInfo != null ? chInfo.getFollowId() :"";
    }

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }

    /**
     * Gives an empty string when shareInfo is absent, but a null thumbnail inside a present
     * shareInfo comes back as null.
     */
    public String getShareThumbnail() {
        return shareInfo != null ? shareInfo.getThumbnail() : "";
    }

    public ListConfigBaseBean getBase() {
        return base;
    }

    public ListPageInfoBean getPageinfo() {
        return pageinfo;
    }

    public void setBase(ListConfigBaseBean base) {
        this.base = base;
    }

    public void setChInfo(ChInfoBean chInfo) {
        this.chInfo = chInfo;
    }

    public void setShareInfo(ShareInfoBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setPageinfo(ListPageInfoBean pageinfo) {
        this.pageinfo = pageinfo;
    }

    public static class ListConfigBaseBean implements Serializable {

        /**
         * Public constant for the unlimited list type; nothing in this class compares against it.
         */
        public static final String LIST_TYPE_UNLIMITED = "unlimited";

        private static final long serialVersionUID = -532312457339232474L;

        /**
         * totalPage is kept as a string and never parsed here, so a missing or non-numeric value
         * passes through unchecked.
         */
        private String totalPage;
        private PullUpBean pullup;
        private PullDownBean pulldown;

        public String getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(String totalPage) {
            this.totalPage = totalPage;
        }

        public PullUpBean getPullup() {
            return pullup;
        }

        public void setPullup(PullUpBean pullup) {
            this.pullup = pullup;
        }

        public PullDownBean getPulldown() {
            return pulldown;
        }

        public void setPulldown(PullDownBean pulldown) {
            this.pulldown = pulldown;
        }

        /**
         * PullUpBean keeps a loadtype, url and block; its two block constants equal the names of
         * CustomListDataBean's chlist and lists fields.
         */
        public static class PullUpBean implements Serializable {

            private static final long serialVersionUID = 8440317063484933535L;

            public static final String BLOCK_NAME_CHLIST = "chlist";
            public static final String BLOCK_NAME_LISTS = "lists";

            private String loadtype;
            private String url;
            private String block;

            public String getLoadtype() {
                return loadtype;
            }

            public void setLoadtype(String loadtype) {
                this.loadtype = loadtype;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getBlock() {
                return block;
            }

            public void setBlock(String block) {
                this.block = block;
            }
        }

        /**
         * PullDownBean has the same loadtype and url fields as PullUpBean but no block. It is a
         * separate class, so the two cannot be handled through one type.
         */
        public static class PullDownBean implements Serializable {

            private static final long serialVersionUID = -6531327017596577109L;

            private String loadtype;
            private String url;

            public String getLoadtype() {
                return loadtype;
            }

            public void setLoadtype(String loadtype) {
                this.loadtype = loadtype;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }// ~ BaseBean
}
