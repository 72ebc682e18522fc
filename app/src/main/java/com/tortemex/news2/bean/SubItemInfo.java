package com.tortemex.news2.bean;

import android.content.Context;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.ChannelItemRenderUtil;

/**
 * A document of a subscription: id, name, thumbnail, type, comment count, time, its links and
 * the statistic data of the list.
 */
public class SubItemInfo implements Serializable {

    private static final long serialVersionUID = -1549424561563897966L;

    private String id;
    private String name;
    private String thumb;
    private String type;
    private String commentsall;
    private String createtime;
    private String reftype;
    private String recomToken;
    private String subscriptionChannelRef;
    private String subSrc;
    private ArrayList<Extension> links;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getType() {
        return type;
    }

    public String getCommentsall() {
        return commentsall;
    }

    public String getCreatetime() {
        return createtime;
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

    /**
     * The title color: read documents show dimmed.
     */
    public int getTitleColor(Context context) {
        return ChannelItemRenderUtil.getTitleColor(context, id);
    }
}
