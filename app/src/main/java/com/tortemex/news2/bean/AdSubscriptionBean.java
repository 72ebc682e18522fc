package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A live the user subscribed to be reminded of: its document, title, content, page url and
 * start time (ms); the reminder is pushed at that time.
 */
public class AdSubscriptionBean implements Serializable {

    private static final long serialVersionUID = 4593416453490161776L;

    private String documentId;
    private String title;
    private String content;
    private String url;
    private long time;

    public String getDocumentId() {
        return documentId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public long getTime() {
        return time;
    }

    /**
     * The id of the reminder: its document id.
     */
    public String getId() {
        return documentId;
    }

    public AdSubscriptionBean(String documentId, String content, String title, String url, long time) {
        this.documentId = documentId;
        this.content = content;
        this.title = title;
        this.url = url;
        this.time = time;
    }

    /**
     * The page type of the reminder: a web page when it has a url, else the document.
     */
    public String getType() {
        return TextUtils.isEmpty(url) ? "doc" : "web";
    }
}
