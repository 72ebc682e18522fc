package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A topic page: its meta (document id) and body (subjects).
 */
public class TopicDetailUnits implements Serializable {

    private static final long serialVersionUID = -3474951809833035253L;

    private Meta meta;
    private TopicBody body;

    public Meta getMeta() {
        return meta;
    }

    public TopicBody getBody() {
        return body;
    }
}
