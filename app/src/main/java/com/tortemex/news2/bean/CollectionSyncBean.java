package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * One collected item as the collection sync server sends and takes it.
 */
public class CollectionSyncBean implements Serializable {

    private static final long serialVersionUID = 3857625542886567107L;

    private String docid;
    private String type;
    private String url;
    private String title;
    private String thumbnail;
    private int ctime;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public int getCtime() {
        return ctime;
    }
}
