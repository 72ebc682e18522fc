package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The ad of a big topic: picture, border color and url.
 */
public class BigTopicAdBean implements Serializable {

    private static final long serialVersionUID = 2004137833871187025L;

    private String adverPic;
    private String borderColor;
    private String adverUrl;

    public String getAdverPic() {
        return adverPic;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getAdverUrl() {
        return adverUrl;
    }
}
