package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A program in an FM card: id, title, program name, image and listen count.
 */
public class FmCardItem implements Serializable {

    private static final long serialVersionUID = 76246520643580103L;

    private String id;
    private String title;
    private String programName;
    private String image;
    private String listenNumShow;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getProgramName() {
        return programName;
    }

    public String getImage() {
        return image;
    }

    public String getListenNumShow() {
        return listenNumShow;
    }
}
