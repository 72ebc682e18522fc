package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * One article as the detail API returns it: meta (ids, type, status) and body (text, images,
 * videos, relations, subscription), plus the comment count and a disclaimer.
 */
public class DocUnit implements Serializable {

    private static final long serialVersionUID = -4618503359047361122L;

    private Meta meta;
    private DocBody body;
    private String commentAll;
    private String disclaimer;

    public Meta getMeta() {
        return meta;
    }

    public DocBody getBody() {
        return body;
    }

    public String getCommentAll() {
        return commentAll;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    /**
     * The document id of the meta part; null when there is no meta.
     */
    public String getDocumentIdfromMeta() {
        return meta == null ? null : meta.getDocumentId();
    }
}
