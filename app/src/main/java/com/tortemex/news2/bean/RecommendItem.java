package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.plutus.core.model.bean.AdIcon;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A gallery recommended after the last picture (or an ad among them): its document, title,
 * thumbnail, link, and for ads the ids, spread text, icon and the urls to report clicks to.
 */
public class RecommendItem implements Serializable {

    private static final long serialVersionUID = 2362031681525649760L;

    private String type;
    private String documentId;
    private String title;
    private String thumbnail;
    private String links;
    private Extension link;
    private String simid;
    private String recomToken;
    private String payload;
    private String adId;
    private String pid;
    private String adSpread;
    private String adUrl;
    private AdIcon showIcon;
    private ArrayList<String> async_click;

    public String getType() {
        return type;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLinks() {
        return links;
    }

    public Extension getLink() {
        return link;
    }

    public String getSimid() {
        return simid;
    }

    public String getRecomToken() {
        return recomToken;
    }

    public String getPayload() {
        return payload;
    }

    public String getAdId() {
        return adId;
    }

    public String getPid() {
        return pid;
    }

    public String getAdSpread() {
        return adSpread;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public AdIcon getShowIcon() {
        return showIcon;
    }

    public ArrayList<String> getAsync_click() {
        return async_click;
    }
}
