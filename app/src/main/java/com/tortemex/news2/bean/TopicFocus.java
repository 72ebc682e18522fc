package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A focus picture of a topic: image, text, where it opens, and for ads the ids and the urls to
 * report showing to.
 */
public class TopicFocus implements Serializable {

    private static final long serialVersionUID = 1233056573100604764L;

    private String img;
    private String txt;
    private String url;
    private String opentype;
    private String adid;
    private String pid;
    private ArrayList<String> pv;

    public String getImg() {
        return img;
    }

    public String getTxt() {
        return txt;
    }

    public String getUrl() {
        return url;
    }

    public String getOpentype() {
        return opentype;
    }

    public String getAdid() {
        return adid;
    }

    public String getPid() {
        return pid;
    }

    public ArrayList<String> getPv() {
        return pv;
    }
}
