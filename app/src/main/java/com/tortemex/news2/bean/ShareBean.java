package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * What a share sends: title, content, thumbnail, url and the document id.
 */
public class ShareBean implements Serializable {

    private static final long serialVersionUID = -1111562039480988562L;

    private String documentId;
    private String title;
    private String content;
    private String thumbnail;
    private String shareUrl;

    public String getDocumentId() {
        return documentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public ShareBean() {
    }

    public ShareBean(String shareUrl, String title, String content, String thumbnail, String documentId) {
        this.shareUrl = shareUrl;
        this.title = title;
        this.content = content;
        this.thumbnail = thumbnail;
        this.documentId = documentId;
    }
}
