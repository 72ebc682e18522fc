package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

/**
 * The theme label of a feed item: its title and link.
 */
public class ThemeLabelBean implements Serializable {

    private static final long serialVersionUID = 2603402340874526069L;

    private String title;
    private Extension link;

    public String getTitle() {
        return title;
    }

    public Extension getLink() {
        return link;
    }
}
