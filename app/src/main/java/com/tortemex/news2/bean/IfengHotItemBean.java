/*
 * A serializable bean for one hot-list item. It carries display fields, style, links, and the
 * recommend and token fields. It also derives two view codes. getAdapterType picks one of three
 * layouts from the style type, and getSmallIconType picks which small icon to show by checking zmt
 * info, recommend channel, style tag and source, in that order. getRefreshTime falls back to the
 * current time when no refresh time has been set.
 */
package com.tortemex.news2.bean;

import android.content.Context;

import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.RecommendChannel;
import com.tortemex.news2.channel.entity.ZmtInfo;

import java.io.Serializable;

import unnamed.ChannelItemRenderUtil;

public class IfengHotItemBean implements Serializable {
    private static final long serialVersionUID = -6240586048478688163L;
    /**
     * Layout codes returned by getAdapterType. COUNT is the number of layouts, 3, so codes run
     * from 0 to 2.
     */
    public static final int IFENG_HOT_TYPE_NORMAL = 0;
    public static final int IFENG_HOT_TYPE_SLIDE = 1;
    public static final int IFENG_HOT_TYPE_BIG_IMG = 2;
    public static final int IFENG_HOT_TYPE_COUNT = 3;
    /**
     * Small icon codes returned by getSmallIconType. These share the values 0 to 3 with the layout
     * codes but are a separate scale.
     */
    public static final int IFENG_HOT_TYPE_SMALL_ICON_SOURCE = 0;
    public static final int IFENG_HOT_TYPE_SMALL_ICON_TAG = 1;
    public static final int IFENG_HOT_TYPE_SMALL_ICON_CHANNEL = 2;
    public static final int IFENG_HOT_TYPE_SMALL_ICON_ZMT = 3;
    protected String title;
    private String thumbnail;
    private String source;
    protected String updateTime;
    /**
     * This starts as an empty string, so getTitleColor receives a non-null id unless setDocumentId
     * is called with null.
     */
    private String documentId = "";
    private String commentsUrl;
    private boolean hasSlide;

    private ChannelStyle style;
    private String comments;
    private Extension link;
    private String commentsall;
    private String type;
    private RecommendChannel recommendChannel;
    private ZmtInfo zmtInfo;


    private int userDefinedTime = 0;
    /**
     * Zero means not set. getRefreshTime treats it specially.
     */
    private long refreshTime = 0;
    private boolean isArith = false;

    private String reftype;
    private String recomToken;//主推算法后台标记TOKEN
    private String xtoken;//下一次翻页要带上的TOKEN
    public int getUserDefinedTime() {
        return userDefinedTime;
    }

    public void setUserDefinedTime(int userDefinedTime) {
        this.userDefinedTime = userDefinedTime;
    }

    public long getRefreshTime() {
        // When unset, each call returns a new current time, so two reads can differ.
        if (refreshTime == 0)
            return System.currentTimeMillis();
        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public boolean isArith() {
        return isArith;
    }

    public void setArith(boolean isArith) {
        this.isArith = isArith;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public void setCommentsUrl(String commentsUrl) {
        this.commentsUrl = commentsUrl;
    }

    public boolean isHasSlide() {
        return hasSlide;
    }

    public void setHasSlide(boolean hasSlide) {
        this.hasSlide = hasSlide;
    }

    public ChannelStyle getStyle() {
        return style;
    }

    public void setStyle(ChannelStyle style) {
        this.style = style;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCommentsall() {
        return commentsall;
    }

    public void setCommentsall(String commentsall) {
        this.commentsall = commentsall;
    }

    public Extension getLink() {
        return link;
    }

    public void setLink(Extension link) {
        this.link = link;
    }

    public RecommendChannel getRecommendChannel() {
        return recommendChannel;
    }

    public void setRecommendChannel(RecommendChannel recommendChannel) {
        this.recommendChannel = recommendChannel;
    }

    public ZmtInfo getZmtInfo() {
        return zmtInfo;
    }

    public void setZmtInfo(ZmtInfo zmtInfo) {
        this.zmtInfo = zmtInfo;
    }

    public int getTitleColor(Context c) {
        // The color lookup is keyed only by documentId.
        return ChannelItemRenderUtil.getTitleColor(c, documentId);
    }

    public int getAdapterType() {
        // A null style or the type "normal" gives NORMAL. "slides" gives 1 and "bigimg" gives 2.
        // Any other string, or a null type, falls through to 0.
        if (style != null && !"normal".equals(style.getType())) {
            if ("slides".equals(style.getType())) {
                return IFENG_HOT_TYPE_SLIDE;
            } else if ("bigimg".equals(style.getType())) {
                return IFENG_HOT_TYPE_BIG_IMG;
            }
        }

        return IFENG_HOT_TYPE_NORMAL;
    }

    /**
     * @return the smallIconType
     */
    public int getSmallIconType() {
        // The first match wins. For example, an item with both a recommend channel and a source
        // gives CHANNEL (2). An item with none of the four gives -1.
        if (getZmtInfo() != null) {
            return IFENG_HOT_TYPE_SMALL_ICON_ZMT;
        } else if (getRecommendChannel() != null) {
            return IFENG_HOT_TYPE_SMALL_ICON_CHANNEL;
        } else if (getStyle() != null && getStyle().getTag() != null) {
            return IFENG_HOT_TYPE_SMALL_ICON_TAG;
        } else if (getSource() != null) {
            return IFENG_HOT_TYPE_SMALL_ICON_SOURCE;
        }

        return -1;
    }

    public String getReftype() {
        return reftype;
    }

    public String getRecomToken() {
        return recomToken;
    }

    public String getXtoken() {
        return xtoken;
    }

    public void setXtoken(String xtoken) {
        this.xtoken = xtoken;
    }
}
