package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The meta part of an article: its id and document id, type, the "o" status ("-1" when taken offline)
 * and the url to show instead when the page cannot be loaded.
 */
public class Meta implements Serializable {

    private static final long serialVersionUID = 6040337521914620829L;

    private String id;
    private String documentId;
    private String type;
    private String o;
    private String recoveryurl;

    public String getId() {
        return id;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getType() {
        return type;
    }

    public String getO() {
        return o;
    }

    public String getRecoveryurl() {
        return recoveryurl;
    }
}
