package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A good shown in a gallery: name, picture and the url to buy it.
 */
public class DocGood implements Serializable {

    private static final long serialVersionUID = 1536168980230418899L;

    private String name;
    private String image;
    private String url;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
