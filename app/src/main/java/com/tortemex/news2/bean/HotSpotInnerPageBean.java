/*
 * Models a server response for an aggregated hot-spot inner page: a status code and message plus a
 * DataBean carrying channel config, share info and a list of titled groups, each with its own
 * channel items. Apart from ShareInfoBean, the nested types offer no setters, only getters over
 * their fields. DataBean's helper getters fold a missing chConfig or shareInfo into a fallback
 * string, so callers get a value from that level instead of null. The PageEntity methods report
 * zero pages and expose the group list as the page data.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotSpotInnerPageBean implements PageEntity, Serializable {
    private static final long serialVersionUID = 8845869958814023622L;

    private int code;
    private String msg;
    private HotSpotInnerPageBean.DataBean data;

    @Override
    public int getPageSum() {
        // Reports 0 whatever the list holds.
        return 0;
    }

    @Override
    public List<HotSpotInnerPageBean.ListBean> getData() {
        // Gives null, not an empty list, when data is absent, so callers must check before
        // iterating.
        return data == null ? null : data.getList();
    }

    public HotSpotInnerPageBean.DataBean getServerData() {
        return data;
    }

    /**
     * Page body; its helpers read the nested config and share beans and substitute fallbacks only
     * when those beans themselves are absent.
     */
    public static class DataBean implements Serializable {
        private HotSpotInnerPageBean.ChConfigBean chConfig;
        private HotSpotInnerPageBean.ShareInfoBean shareInfo;
        private List<HotSpotInnerPageBean.ListBean> list;

        public HotSpotInnerPageBean.ChConfigBean getChConfig() {
            return chConfig;
        }

        public HotSpotInnerPageBean.ShareInfoBean getShareInfo() {
            return shareInfo;
        }

        public List<HotSpotInnerPageBean.ListBean> getList() {
            return list;
        }

        public String getAggregateChannelID() {
            // Returns chConfig.commentsUrl as the channel ID; with no chConfig it falls back to
            // the string form of StatisticPageType.noid, the same fallback the static ID uses. A
            // present chConfig whose commentsUrl is null still yields null.
            return chConfig != null
                    ? chConfig.commentsUrl
                    : StatisticUtil.StatisticPageType.noid.toString();
        }

        public String getAggregateStaticId() {
            return chConfig != null ? chConfig.staticId : StatisticUtil.StatisticPageType.noid.toString();
        }

        public String getAggregateFollowId() {
            // Falls back to an empty string rather than the noid value when chConfig is absent.
            return chConfig != null ? chConfig.followid : "";
        }

        public String getAggregateShareUrl() {
            // This and the share helpers after it return "" only when shareInfo itself is missing;
            // a null field inside a present shareInfo is returned as null.
            return shareInfo != null ? shareInfo.weburl : "";
        }

        public String getAggregateShareThumbnail() {
            return shareInfo != null ? shareInfo.thumbnail : "";
        }

        public String getShareInfoId() {
            return shareInfo != null ? shareInfo.id : "";
        }

        public String getShareTitle() {
            return shareInfo != null ? shareInfo.title : "";
        }
    }

    /**
     * Share metadata; the only nested type here with setters, so callers can fill or change share
     * fields after the response is built.
     */
    public static class ShareInfoBean implements Serializable {
        private static final long serialVersionUID = 8908855733817696196L;

        private String desc;
        private String id;
        private String weburl;
        private String thumbnail;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getWeburl() {
            return weburl;
        }

        public void setWeburl(String weburl) {
            this.weburl = weburl;
        }
    }

    /**
     * Channel configuration; DataBean's helpers read its commentsUrl, staticId and followid fields
     * directly rather than through these getters.
     */
    public static class ChConfigBean implements Serializable {
        private static final long serialVersionUID = 5713903936870001292L;

        private String intro;
        private String followid;
        private String hot;
        private Extension link;
        private String backgroundImg;
        private String offline;
        private String commentsUrl;
        private String staticId;
        private String chname;
        private String pv;

        public String getStaticId() {
            return staticId;
        }

        public String getChname() {
            return chname;
        }

        public String getIntro() {
            return intro;
        }

        public String getBackgroundImg() {
            return backgroundImg;
        }

        public String getFollowid() {
            return followid;
        }

        public String getHot() {
            return hot;
        }

        public String getPv() {
            return pv;
        }

        public String getOffline() {
            return offline;
        }

        public Extension getLink() {
            return link;
        }

        public String getCommentsUrl() {
            return commentsUrl;
        }

        public static long getSerialVersionUID() {
            return serialVersionUID;
        }
    }

    /**
     * One titled group in the page list; item holds the channel entries shown under that group and
     * is null until assigned.
     */
    public static class ListBean implements Serializable {
        private static final long serialVersionUID = 8458861569908289899L;

        private String listId;
        private String title;
        private String icon;
        private ArrayList<ChannelItemBean> item;

        public String getListId() {
            return listId;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public ArrayList<ChannelItemBean> getItem() {
            return item;
        }
    }
}
