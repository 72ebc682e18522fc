package com.tortemex.news2.bean;

import java.io.Serializable;

import unnamed.AdapterItem;

/**
 * One collected item (a favourite): what the collection list shows and opens, stored in the
 * collection database. An item with render type 1 is a date header of the list, not a
 * collection.
 */
public class CollectionBean implements Serializable, AdapterItem {

    private static final long serialVersionUID = -3075658630313986323L;

    private int databaseId;
    private String docid;
    private String type;
    private String url;
    private String title;
    private String thumbnail;
    private String guid;
    private String source;
    private String publish_time;
    private int video_length;
    private int slide_count;
    private int ctime;
    private String date;
    private int renderType;

    public int getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(int databaseId) {
        this.databaseId = databaseId;
    }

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

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public int getVideo_length() {
        return video_length;
    }

    public void setVideo_length(int video_length) {
        this.video_length = video_length;
    }

    public int getSlide_count() {
        return slide_count;
    }

    public void setSlide_count(int slide_count) {
        this.slide_count = slide_count;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public CollectionBean() {
    }

    public CollectionBean(String docid, String type, String url, String title, String thumbnail, int ctime) {
        this.docid = docid;
        this.type = type;
        this.url = url;
        this.title = title;
        this.thumbnail = thumbnail;
        this.ctime = ctime;
    }

    /**
     * 1 for a date header, 0 for a collected item.
     */
    public int getAdapterType() {
        return renderType;
    }
}
