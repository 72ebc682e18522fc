package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * One tab of the bottom navigation: id, title, type, its icons (before, clicked, animated)
 * and the channel it opens.
 */
public class BottomNavBean implements Serializable {

    private static final long serialVersionUID = -3440142484355718931L;

    private String navId;
    private String navTitle;
    private String navType;
    private String showType;
    private String navBeforeIcon;
    private String navClickIcon;
    private String navClickDynamicIcon;
    private ChannelDetailBean channelDetail;

    public String getNavId() {
        return navId;
    }

    public String getNavTitle() {
        return navTitle;
    }

    public String getNavType() {
        return navType;
    }

    public String getShowType() {
        return showType;
    }

    public String getNavBeforeIcon() {
        return navBeforeIcon;
    }

    public String getNavClickIcon() {
        return navClickIcon;
    }

    public String getNavClickDynamicIcon() {
        return navClickDynamicIcon;
    }

    public ChannelDetailBean getChannelDetail() {
        return channelDetail;
    }

    /**
     * The channel of a tab: its type and api url.
     */
    public static class ChannelDetailBean implements Serializable {

        private static final long serialVersionUID = 310916760457743735L;

        private String type;
        private String api;

        public String getType() {
            return type;
        }

        public String getApi() {
            return api;
        }
    }
}
