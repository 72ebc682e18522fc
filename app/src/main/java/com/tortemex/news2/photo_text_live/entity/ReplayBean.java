package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;

/**
 * The replay of a photo-text live: the mp4 url and its picture.
 */
public class ReplayBean implements Serializable {

    private static final long serialVersionUID = 3087431718829789949L;

    private int code;
    private String msg;
    private String mp4;
    private String vpic;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMp4() {
        return mp4;
    }

    public void setMp4(String mp4) {
        this.mp4 = mp4;
    }

    public String getVpic() {
        return vpic;
    }

    public void setVpic(String vpic) {
        this.vpic = vpic;
    }
}
