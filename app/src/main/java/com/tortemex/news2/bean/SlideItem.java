package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One picture of a gallery: the image and its title, source and time, and for the last page
 * the recommended galleries and links to show after it.
 */
public class SlideItem implements Serializable {

    private static final long serialVersionUID = -1828077925315999013L;

    private String documentId;
    private String image;
    private String thumbnail;
    private String title;
    private String source;
    private String updateTime;
    private String commentsall;
    private boolean needLoadProgress;
    private boolean showRecommend;
    private ArrayList<RecommendItem> recommendItems;
    private List<Extension> links;

    public String getDocumentId() {
        return documentId;
    }

    public String getImage() {
        return image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getCommentsall() {
        return commentsall;
    }

    public boolean isNeedLoadProgress() {
        return needLoadProgress;
    }

    public boolean isShowRecommend() {
        return showRecommend;
    }

    public ArrayList<RecommendItem> getRecommendItems() {
        return recommendItems;
    }

    public List<Extension> getLinks() {
        return links;
    }
}
