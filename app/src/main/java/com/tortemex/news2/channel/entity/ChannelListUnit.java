package com.tortemex.news2.channel.entity;

import com.jaltavia.form.PageEntity;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One unit of a channel list response: its type (see the TYPE_ constants of ChannelListUnits),
 * its items, the list configuration (chConfig) and paging. Parsed from the feed JSON by field
 * name.
 */
public class ChannelListUnit implements PageEntity, Serializable {

    private static final long serialVersionUID = 4218764012733315560L;

    private String id;
    private String listId;
    private String type;
    private String title;
    private String titleIcon;
    private String navType;
    private int totalPage;
    private boolean success = true;
    private int syRetainOldNew;
    private String autoJumpChannelID;
    private String aggregateChannelID;
    private String aggregateTitle;
    private String aggregateThumbnail;
    private String aggregateIcon;
    private String aggregateShareUrl;
    private String aggregateShareThumbnail;
    private String aggregateFollowId;
    private Extension link;
    private AggregateConfig chConfig;
    private SubscriptionCategoryInfo categoryInfo;
    private ArrayList<ChannelItemBean> item = new ArrayList<ChannelItemBean>();
    private ArrayList<ChannelItemBean> widgetItems;

    @Override
    public int getPageSum() {
        return totalPage;
    }

    /**
     * The items of this unit, never null.
     */
    @Override
    public List<ChannelItemBean> getData() {
        return item == null ? new ArrayList<ChannelItemBean>() : item;
    }

    public String getId() {
        return id;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleIcon() {
        return titleIcon;
    }

    public String getNavType() {
        return navType;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getSyRetainOldNew() {
        return syRetainOldNew;
    }

    public String getAutoJumpChannelID() {
        return autoJumpChannelID;
    }

    public String getAggregateChannelID() {
        return aggregateChannelID;
    }

    public String getAggregateTitle() {
        return aggregateTitle;
    }

    public String getAggregateThumbnail() {
        return aggregateThumbnail;
    }

    public String getAggregateIcon() {
        return aggregateIcon;
    }

    public String getAggregateShareUrl() {
        return aggregateShareUrl;
    }

    public String getAggregateShareThumbnail() {
        return aggregateShareThumbnail;
    }

    public String getAggregateFollowId() {
        return aggregateFollowId;
    }

    public Extension getLink() {
        return link;
    }

    public AggregateConfig getChConfig() {
        return chConfig;
    }

    /**
     * The subscription (source) a source list belongs to.
     */
    public SubscriptionCategoryInfo getCategoryInfo() {
        return categoryInfo;
    }

    public ArrayList<ChannelItemBean> getItem() {
        return item;
    }

    public void setItem(ArrayList<ChannelItemBean> item) {
        this.item = item;
    }

    public ArrayList<ChannelItemBean> getWidgetItems() {
        return widgetItems;
    }

    /**
     * The configuration of a list or aggregate page: its channel, title, share data, images and
     * the link its header opens.
     */
    public static class AggregateConfig implements Serializable {

        private static final long serialVersionUID = -5838571180291906214L;

        public String chid;
        public String chname;
        public String title;
        public String titleIcon;
        public String desc;
        public String logo;
        public String shortVideoLogo;
        public String backgroundImg;
        public String followid;
        public String weburl;
        public String shareTitle;
        public String shareThumbnail;
        public Extension link;
    }

    /**
     * A navigation hint over a list: its text and the text of its button.
     */
    public static class Navigation implements Serializable {

        private static final long serialVersionUID = 2980458329476210173L;

        private String top;
        private String buttonText;

        public String getTop() {
            return top;
        }

        public String getButtonText() {
            return buttonText;
        }
    }
}
