/*
 * Holds the header-bar settings of a page module: the layout the bar attaches to, its style, the
 * tool buttons to show and the follow target. Style and tool entries are plain strings, meant to
 * be compared against the public constants declared here. The nested follow holder carries only an
 * id. Everything is Serializable, so the object can be passed whole between components.
 */
package com.tortemex.news2.bean.module_list;

import java.io.Serializable;
import java.util.List;

/**
 * 模块-模块类型list-TopBar：页面的头部信息
 *
 */
public class TopbarBean implements Serializable {
    private static final long serialVersionUID = 2641930826600967930L;
    /**
     * 头部绑定的布局
     */
    private String mounting;
    /**
     * 样式，透明、实色、悬浮
     */
    private String style;
    /**
     * 工具，删除	back	返回按钮
     * 关注	follow	关注按钮
     * 分享	share	分享按钮
     * 列表	list	内容列表滑轮，暂不使用
     * 更多	more	更多按钮
     */
    private List<String> tools;
    /**
     * Holds the id of whatever the follow tool acts on. Both getFollow and getFolllow return this
     * same field.
     */
    private FollowBean folllow;

    //取值
    public static final String TOP_BAR_STYLE_FIXED = "fixed";
    public static final String TOP_BAR_STYLE_SHADING = "shading";
    public static final String TOP_BAR_STYLE_TRANSPARENT = "transparent";

    /**
     * These tool constants, like the style constants above, are matched by exact string equality.
     * No setter validates its input, so an unknown style or tool value is stored as is.
     */
    public static final String TOP_BAR_TOOLS_BACK = "back";
    public static final String TOP_BAR_TOOLS_SHARE = "share";
    public static final String TOP_BAR_TOOLS_MORE = "more";
    public static final String TOP_BAR_TOOLS_FOLLOW = "folllow";

    public String getMounting() {
        return mounting;
    }

    public String getStyle() {
        return style;
    }

    public List<String> getTools() {
        return tools;
    }

    public FollowBean getFollow() {
        return folllow;
    }

    public void setMounting(String mounting) {
        this.mounting = mounting;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTools(List<String> tools) {
        this.tools = tools;
    }

    public FollowBean getFolllow() {
        return folllow;
    }

    public void setFolllow(FollowBean folllow) {
        this.folllow = folllow;
    }

    public static class FollowBean implements Serializable {
        private static final long serialVersionUID = 5212498732443969387L;
        private String followid;

        public String getFollowid() {
            return followid;
        }

        public void setFollowid(String followid) {
            this.followid = followid;
        }

    }
}
