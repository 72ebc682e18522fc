package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A gallery of the slide api: meta and body.
 */
public class SlideUnit implements Serializable {

    private static final long serialVersionUID = -583125013163145830L;

    private Meta meta;
    private SlideBody body;

    public Meta getMeta() {
        return meta;
    }

    public SlideBody getBody() {
        return body;
    }
}
