package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One part (subject) of a topic page: its view type, title and items (podItems), the text
 * content, share data and the ad picture with its url.
 */
public class TopicSubject implements Serializable {

    private static final long serialVersionUID = -1223142577422148362L;

    private String topicId;
    private String view;
    private String title;
    private TopicContent content;
    private ArrayList<ChannelItemBean> podItems;
    private String shareUrl;
    private String shareurl;
    private String wwwUrl;
    private String imageUrl;
    private String shareThumbnail;
    private String adpic;
    private String adurl;
    private int lastSelectionPosition;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TopicContent getContent() {
        return content;
    }

    public ArrayList<ChannelItemBean> getPodItems() {
        return podItems;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareurl() {
        return shareurl;
    }

    public String getWwwUrl() {
        return wwwUrl;
    }

    public void setWwwUrl(String wwwUrl) {
        this.wwwUrl = wwwUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShareThumbnail() {
        return shareThumbnail;
    }

    public void setShareThumbnail(String shareThumbnail) {
        this.shareThumbnail = shareThumbnail;
    }

    public String getAdpic() {
        return adpic;
    }

    public void setAdpic(String adpic) {
        this.adpic = adpic;
    }

    public String getAdurl() {
        return adurl;
    }

    public void setAdurl(String adurl) {
        this.adurl = adurl;
    }

    public int getLastSelectionPosition() {
        return lastSelectionPosition;
    }

    public void setLastSelectionPosition(int lastSelectionPosition) {
        this.lastSelectionPosition = lastSelectionPosition;
    }
}
