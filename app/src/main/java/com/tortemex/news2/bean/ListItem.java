package com.tortemex.news2.bean;

import android.content.Context;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.ChannelItemRenderUtil;

/**
 * A document of a list (review, subscription): ids, type, title, thumbnail, times, comment
 * count, the links it opens or the whole document (docUnit), and the statistic data.
 */
public class ListItem implements Serializable {

    private static final long serialVersionUID = 4600796126563740190L;

    private String id;
    private String documentId;
    private String type;
    private String title;
    private String thumbnail;
    private String ctime;
    private String updateTime;
    private String commentsall;
    private String reftype;
    private String recomToken;
    private String subscriptionChannelRef;
    private String subSrc;
    private ArrayList<Extension> links;
    private DocUnit docUnit;

    public String getId() {
        return id;
    }

    public String getDocumentId() {
        return documentId;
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

    public String getCtime() {
        return ctime;
    }

    public String getUpdateTime() {
        return updateTime;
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

    public ArrayList<Extension> getLinks() {
        return links;
    }

    public DocUnit getDocUnit() {
        return docUnit;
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
        return ChannelItemRenderUtil.getTitleColor(context, documentId);
    }
}
