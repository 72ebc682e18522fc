package com.tortemex.news2.plot_module.bean;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One block of a plot topic: title, subtitle, intro and content, images, the links it opens
 * and the vote (pollId) it shows.
 */
public class PlotTopicBodyItem implements Serializable {

    private static final long serialVersionUID = -2763424723995253173L;

    private String type;
    private String title;
    private String subTitle;
    private String intro;
    private String content;
    private String thumbnail;
    private String bgImage;
    private String shareThumbnail;
    private String wwwUrl;
    private String pollId;
    private String author;
    private ArrayList<Extension> links;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getIntro() {
        return intro;
    }

    public String getContent() {
        return content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getBgImage() {
        return bgImage;
    }

    public String getShareThumbnail() {
        return shareThumbnail;
    }

    public String getWwwUrl() {
        return wwwUrl;
    }

    public String getPollId() {
        return pollId;
    }

    public String getAuthor() {
        return author;
    }

    public ArrayList<Extension> getLinks() {
        return links;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
