package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * One channel as the channel upload sends it: id, name, type, where it came from and how it
 * was chosen.
 */
public class ChannelUpload implements Serializable {

    private static final long serialVersionUID = -1723499830961387475L;

    private String id;
    private String name;
    private String type;
    private String from;
    private String choicetype;
    private String choicename;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setChoicetype(String choicetype) {
        this.choicetype = choicetype;
    }

    public void setChoicename(String choicename) {
        this.choicename = choicename;
    }
}
