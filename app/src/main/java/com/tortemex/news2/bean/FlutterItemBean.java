/*
 * Carries one article-like item in a flat, serializable shape: identifiers, type, url, title,
 * thumbnail and a creation time, with optional source, publish time, video length, slide count and
 * push fields. ReadHistoryPushHistoryFlutterBean holds lists of these. An instance can be built
 * empty and filled by setters, copied from a CollectionSyncBean, or made by the six- or
 * ten-argument constructor. The longer constructor chains to the shorter one, so the shared fields
 * are set in one place.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class FlutterItemBean implements Serializable {

    private static final long serialVersionUID = 3273599708321539332L;
    /**
     * Exposed through getDatabaseId and setDatabaseId rather than through accessors named after
     * the field; it stays 0 unless set, since no constructor assigns it.
     */
    private int db_id;
    private String title;
    private String docid;
    private String type;
    private String url;
    private String thumbnail;
    private int ctime;
    private String timeTag;
    private String id;
    private String guid;
    private String source;
    private String publish_time;
    private int video_length;
    private int slide_count;
    private int push_count;
    private String push_date;

    /**
     * Leaves every String null and every int 0, so all fields come from setters.
     */
    public FlutterItemBean() {

    }

    /**
     * Copies only docid, type, url, title, thumbnail and ctime from the collection item; source,
     * publish time, counts, id, guid and db_id keep their defaults.
     */
    public FlutterItemBean(CollectionSyncBean item) {
        this.docid = item.getDocid();
        this.type = item.getType();
        this.url = item.getUrl();
        this.title = item.getTitle();
        this.thumbnail = item.getThumbnail();
        this.ctime = item.getCtime();
    }

    public FlutterItemBean(String docid, String type, String url, String title, String thumbnail, int ctime) {
        super();
        this.title = title;
        this.docid = docid;
        this.type = type;
        this.url = url;
        this.thumbnail = thumbnail;
        this.ctime = ctime;
    }

    public FlutterItemBean(String docid, String type, String url, String title, String thumbnail, int ctime, String source, String publish_time, int video_length, int slide_count) {
        // Sets the six shared fields first through the shorter constructor, then adds the four
        // extra ones; push_count, push_date, id, guid and db_id remain unset.
        this(docid,type,url,title,thumbnail,ctime);
        this.source = source;
        this.publish_time = publish_time;
        this.video_length = video_length;
        this.slide_count = slide_count;
    }

    public int getDatabaseId() {
        return db_id;
    }

    public void setDatabaseId(int db_id) {
        this.db_id = db_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSource() {
        // A null source reads as an empty string, so callers need no null check; getPublish_time
        // does the same for publish_time.
        return source == null ? "" : source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPublish_time() {
        return publish_time == null ? "" : publish_time;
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

    public int getPush_count() {
        return push_count;
    }

    public void setPush_count(int push_count) {
        this.push_count = push_count;
    }

    public String getPush_date() {
        return push_date;
    }

    public void setPush_date(String push_date) {
        this.push_date = push_date;
    }

}
