package com.tortemex.news2.bean;

import android.content.Context;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.ChannelItemRenderUtil;

/**
 * A subscription (media account, program, user) in a list: its ids, name, logo, counts, share
 * data and latest documents (body); adapterType tells which row it is drawn as.
 */
public class SubscriptionCategoryInfo implements Serializable {

    private static final long serialVersionUID = 4482900467827373454L;

    private String id;
    private String followid;
    private String name;
    private String type;
    private String desc;
    private String logo;
    private String headImage;
    private String push;
    private String follow_url;
    private String fans_num;
    private String orderNum;
    private String artUpdateNum;
    private String cateTile;
    private String lastDocName;
    private Extension link;
    private ArrayList<SubItemInfo> body;
    private String shareurl;
    private String sharelogo;
    private String sharetitle;
    private String sharedesc;
    private String reftype;
    private String recomToken;
    private String subscriptionChannelRef;
    private String subSrc;
    private String adapterType;

    public String getId() {
        return id;
    }

    public String getFollowid() {
        return followid;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public String getLogo() {
        return logo;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getPush() {
        return push;
    }

    public String getFollow_url() {
        return follow_url;
    }

    public String getFans_num() {
        return fans_num;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getArtUpdateNum() {
        return artUpdateNum;
    }

    public void setArtUpdateNum(String artUpdateNum) {
        this.artUpdateNum = artUpdateNum;
    }

    public void setCateTile(String cateTile) {
        this.cateTile = cateTile;
    }

    public String getCateTile() {
        return cateTile;
    }

    public String getLastDocName() {
        return lastDocName;
    }

    public Extension getLink() {
        return link;
    }

    public ArrayList<SubItemInfo> getBody() {
        return body;
    }

    public String getShareurl() {
        return shareurl;
    }

    public String getSharelogo() {
        return sharelogo;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public String getSharedesc() {
        return sharedesc;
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

    public void setAdapterType(String adapterType) {
        this.adapterType = adapterType;
    }

    /**
     * The row type for adapterType: 1 a recommended subscription ("recsubs"), 2 a title row
     * ("title"), 3 a topic ("ht"), 0 a subscription of the user.
     */
    public int getAdapterType() {
        if ("recsubs".equals(adapterType)) {
            return 1;
        } else if ("title".equals(adapterType)) {
            return 2;
        } else if ("ht".equals(adapterType)) {
            return 3;
        }
        return 0;
    }

    /**
     * The title color: read documents show dimmed.
     */
    public int getTitleColor(Context context) {
        return ChannelItemRenderUtil.getTitleColor(context, id);
    }
}
