package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A writer (column author) shown in a list: name, intro, picture and column id.
 */
public class WriterItemBean implements Serializable {

    private static final long serialVersionUID = 3287046849511604940L;

    private String cateid;
    private String title;
    private String introduction;
    private String img;

    public String getCateid() {
        return cateid;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getImg() {
        return img;
    }
}
