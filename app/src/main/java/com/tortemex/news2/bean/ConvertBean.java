package com.tortemex.news2.bean;

import android.content.Context;

import java.io.Serializable;

import unnamed.ChannelItemRenderUtil;

/**
 * A converted (recommended) document of a list: ids, type, title, thumbnail, time, comment
 * count and the statistic data.
 */
public class ConvertBean implements Serializable {

    private static final long serialVersionUID = 2671409642174156748L;

    private String aid;
    private String type;
    private String title;
    private String thumbnail;
    private String cTime;
    private String commentsall;
    private String reftype;
    private String recomToken;
    private String subscriptionChannelRef;
    private String subSrc;

    public String getAid() {
        return aid;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCommentsall() {
        return commentsall;
    }

    public String getReftype() {
        return reftype;
    }

    public String getRecomToken() {
        return recomToken;
    }

    public String getSubscriptionChannelRef() {
        return subscriptionChannelRef;
    }

    public String getSubSrc() {
        return subSrc;
    }

    public String getcTime() {
        return cTime;
    }

    /**
     * The small icon of the item: a play icon for videos, -1 for none.
     */
    public int getSmallIconResId(Context context) {
        if ("video".equals(type) || "phvideo".equals(type)) {
            return ChannelItemRenderUtil.getPlayIconRes(context);
        }
        return -1;
    }

    /**
     * The title color: read documents show dimmed.
     */
    public int getTitleColor(Context context) {
        return ChannelItemRenderUtil.getTitleColor(context, aid);
    }
}
