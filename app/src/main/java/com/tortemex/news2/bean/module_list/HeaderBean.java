/*
 * Carries the header data for a list block or entry: type, title, a two-part description, icon, an
 * Extension link and several display strings. It is plain data with getters and setters and no
 * checks, so every field stays null until set. ChannelListItemDataWrapper and ModuleListBean each
 * hold one, and ListItemDataWrapper keeps one as headerBean.
 */
package com.tortemex.news2.bean.module_list;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

/**
 * 标题
 */
public class HeaderBean implements Serializable {

    private static final long serialVersionUID = -8632488845181558967L;

    private String type;
    private String title;
    private DescBean desc;
    private String icon;

    private Extension link;

    /**
     * hotGrade and hotTrend are stored as raw strings with no parsing or range check here.
     */
    private String hotGrade;
    private String hotTrend;
    private String titleTag; // 杂志标签
    private String rankingIcon; // 热点排行图标

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public DescBean getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setDesc(DescBean desc) {
        this.desc = desc;
    }

    public Extension getLink() {
        return link;
    }

    public void setLink(Extension link) {
        this.link = link;
    }

    public String getHotGrade() {
        return hotGrade;
    }

    public void setHotGrade(String hotGrade) {
        this.hotGrade = hotGrade;
    }

    public String getHotTrend() {
        return hotTrend;
    }

    public void setHotTrend(String hotTrend) {
        this.hotTrend = hotTrend;
    }

    public String getTitleTag() {
        return titleTag;
    }

    public void setTitleTag(String titleTag) {
        this.titleTag = titleTag;
    }

    public String getRankingIcon() {
        return rankingIcon;
    }

    public void setRankingIcon(String rankingIcon) {
        this.rankingIcon = rankingIcon;
    }

    /**
     * DescBean splits the description into first and second strings. It is a separate class from
     * ListPageInfoBean.BannerBean.ThreeLines.DescBean even though both hold the same two fields,
     * so a change to one does not reach the other.
     */
    public static class DescBean implements Serializable {

        private static final long serialVersionUID = -2156631943593389038L;

        private String first;
        private String second;

        public String getFirst() {
            return first;
        }

        public String getSecond() {
            return second;
        }

        public void setFirst(String first) {
            this.first = first;
        }

        public void setSecond(String second) {
            this.second = second;
        }
    }
}
