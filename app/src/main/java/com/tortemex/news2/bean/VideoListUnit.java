package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The video list channel's head: the videos of the slider.
 */
public class VideoListUnit implements Serializable {

    private static final long serialVersionUID = -3488517840497125340L;

    private ArrayList<VideoListItem> header;

    public ArrayList<VideoListItem> getHeader() {
        return header;
    }
}
