package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A source of an audio: its url.
 */
public class AudioUrlBean implements Serializable {

    private static final long serialVersionUID = 2807572351678874413L;

    private String src;

    public String getSrc() {
        return src;
    }
}
