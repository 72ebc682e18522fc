package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The quality reading page: its items, the banner on top and what a share sends.
 */
public class QualityReadingBean implements PageEntity, Serializable {

    private static final long serialVersionUID = -3253593652263269768L;

    private DataServerBean serverData;

    public DataServerBean getServerData() {
        return serverData;
    }

    @Override
    public List<ChannelItemBean> getData() {
        return serverData == null || serverData.getItem() == null ? new ArrayList<ChannelItemBean>() : serverData.getItem();
    }

    @Override
    public int getPageSum() {
        return serverData == null ? 0 : serverData.getTotalPage();
    }

    /**
     * The data: items, page count, channel config, banner and share data.
     */
    public static class DataServerBean implements Serializable {

        private static final long serialVersionUID = 4534031476900301944L;

        private ArrayList<ChannelItemBean> item;
        private int totalPage;
        private ChConfig chConfig;
        private BannerBean banner;
        private ShareInfoBean shareInfo;

        public ArrayList<ChannelItemBean> getItem() {
            return item;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public ChConfig getChConfig() {
            return chConfig;
        }

        public BannerBean getBanner() {
            return banner;
        }

        public ShareInfoBean getShareInfo() {
            return shareInfo;
        }

        /**
         * The config of the page's channel: its statistic id and the id its follow button follows.
         */
        public static class ChConfig implements Serializable {

            private static final long serialVersionUID = 4445267146393469144L;

            private String staticId;

            /**
             * The id the page's follow button follows.
             */
            private String followid;

            public String getStaticId() {
                return staticId;
            }

            public String getFollowid() {
                return followid;
            }
        }

        /**
         * The banner: title, title image and background image.
         */
        public static class BannerBean implements Serializable {

            private static final long serialVersionUID = -530056833420708176L;

            private String title;
            private String titleImg;
            private String img;

            public String getTitle() {
                return title;
            }

            public String getTitleImg() {
                return titleImg;
            }

            public String getImg() {
                return img;
            }
        }

        /**
         * The share data: description, thumbnail, web url and channel id.
         */
        public static class ShareInfoBean implements Serializable {

            private static final long serialVersionUID = 2966033362144581320L;

            private String desc;
            private String thumbnail;
            private String weburl;
            private String chid;

            public String getDesc() {
                return desc;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getWeburl() {
                return weburl;
            }

            public String getChid() {
                return chid;
            }
        }
    }
}
