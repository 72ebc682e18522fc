package com.tortemex.news2.bean;

import android.content.Context;

import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.LiveExtBean;
import com.tortemex.news2.channel.entity.SportsLiveExt;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.ChannelItemRenderUtil;

/**
 * One item of a topic: id, type, title, thumbnail, intro, counts, the links it opens and the
 * live data of sports and live items.
 */
public class TopicContent implements Serializable {

    private static final long serialVersionUID = 1590124935776936071L;

    private String id;
    private String topicId;
    private String type;
    private String typeName;
    private String title;
    private String intro;
    private String thumbnail;
    private String updateTime;
    private String particpateCount;
    private String reftype;
    private String recomToken;
    private String extra;
    private ArrayList<String> extraList;
    private boolean topicAd;
    private ArrayList<Extension> links = new ArrayList<>();
    private SportsLiveExt sportsLiveExt;
    private LiveExtBean liveExt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getParticpateCount() {
        return particpateCount;
    }

    public String getReftype() {
        return reftype;
    }

    public String getRecomToken() {
        return recomToken;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public ArrayList<String> getExtraList() {
        return extraList;
    }

    public boolean isTopicAd() {
        return topicAd;
    }

    public ArrayList<Extension> getLinks() {
        return links;
    }

    public SportsLiveExt getSportsLiveExt() {
        return sportsLiveExt;
    }

    public LiveExtBean getLiveExt() {
        return liveExt;
    }

    /**
     * The small icon of the item: a play icon for videos and lives, the FM icon for audio, or
     * -1 for none.
     */
    public int getSmallIconResId(Context context) {
        if ("video".equals(type) || "phvideo".equals(type) || liveExt != null) {
            return ChannelItemRenderUtil.getPlayIconRes(context);
        } else if ("fm".equals(type) || "audio".equals(type)) {
            return ChannelItemRenderUtil.getFmTagIconRes(context);
        }
        return -1;
    }

    /**
     * The title color: read documents show dimmed.
     */
    public int getTitleColor(Context context) {
        return ChannelItemRenderUtil.getTitleColor(context, id);
    }
}
