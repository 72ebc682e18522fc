package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The head ad ids of a video: its id and the ad unit ids shown before videos of news, of a column
 * and of the video feed.
 */
public class VideoAdHeadId implements Serializable {

    private static final long serialVersionUID = -2882012451045795603L;

    private String id;
    private ArrayList<String> news;
    private ArrayList<String> column;
    private ArrayList<String> vfeed;

    public String getId() {
        return id;
    }

    public ArrayList<String> getNews() {
        return news;
    }

    public ArrayList<String> getColumn() {
        return column;
    }

    public ArrayList<String> getVfeed() {
        return vfeed;
    }
}
