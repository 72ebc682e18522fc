/*
 * Models a server response for a hot-theme list page: status code and message plus a DataBean with
 * channel config, a banner and a list of themes, each a title, an ID and an Extension link. The
 * PageEntity methods report zero pages and return the theme list from DataBean. setData lets
 * callers replace the whole body, while ChConfigBean exposes only the static ID read by
 * getAggregateStaticId.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.List;

public class HotThemeListPageBean implements PageEntity, Serializable {
    private static final long serialVersionUID = 8845869958814023622L;

    private int code;
    private String msg;
    private DataBean data;

    @Override
    public int getPageSum() {
        return 0;
    }

    @Override
    public List<HotThemeListPageBean.ListBean> getData() {
        // Null when data is missing; a present DataBean passes its item list through as stored, so
        // null and empty lists stay distinct.
        return data == null ? null : data.getItem();
    }

    public DataBean getServerData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private ChConfigBean chConfig;
        private BannerBean banner;
        private List<ListBean> item;

        public ChConfigBean getChConfig() {
            return chConfig;
        }

        public List<ListBean> getItem() {
            return item;
        }

        public String getAggregateStaticId() {
            // Falls back to the string form of StatisticPageType.noid only when chConfig is
            // absent; a present config with no staticId gives null.
            return chConfig != null ? chConfig.staticId : StatisticUtil.StatisticPageType.noid.toString();
        }

        public BannerBean getBanner() {
            return banner;
        }
    }

    /**
     * Header banner data: a title, an image and a separate title image, each settable after
     * parsing.
     */
    public static class BannerBean implements Serializable {
        private static final long serialVersionUID = 8908855733817696196L;

        /**
         * title :
         * img :
         */

        private String title;
        private String img;
        private String titleImg;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitleImg() {
            return titleImg;
        }

        public void setTitleImg(String titleImg) {
            this.titleImg = titleImg;
        }
    }

    public static class ChConfigBean implements Serializable {
        private static final long serialVersionUID = 5713903936870001292L;

        /**
         * staticId : CH17193_1488627162413448869
         */

        private String staticId;

        public String getStaticId() {
            return staticId;
        }
    }

    /**
     * One theme entry; link carries the entry's target as an Extension and can be replaced through
     * setLink.
     */
    public static class ListBean implements Serializable {
        private static final long serialVersionUID = 8458861569908289899L;
        /**
         * title :
         * id:
         * link : {"url":"","type":""}
         */

        private String title;
        private String id;
        private Extension link;

        public String getTitle() {
            return title;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Extension getLink() {
            return link;
        }

        public void setLink(Extension link) {
            this.link = link;
        }
    }
}
