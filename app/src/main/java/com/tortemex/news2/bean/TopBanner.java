package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The banner picture shown on top of an article.
 */
public class TopBanner implements Serializable {

    private static final long serialVersionUID = 7321450867736081092L;

    private String pic;

    public String getPic() {
        return pic;
    }
}
