package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The body of a gallery: ids, title, thumbnail and the media account.
 */
public class SlideBody implements Serializable {

    private static final long serialVersionUID = -3352990527182313008L;

    private String documentId;
    private String title;
    private String thumbnail;
    private SubscribeBean subscribe;

    public String getDocumentId() {
        return documentId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public SubscribeBean getSubscribe() {
        return subscribe;
    }
}
