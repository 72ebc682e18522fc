package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of the video detail api: the video(s) and the ads of the page.
 */
public class VideoDetailBean implements Serializable {

    private static final long serialVersionUID = 319628307310476388L;

    private List<VideoDetailInfo> singleVideoInfo;
    private VideoDetailAdData adData;

    public List<VideoDetailInfo> getSingleVideoInfo() {
        return singleVideoInfo;
    }

    public VideoDetailAdData getAdData() {
        return adData;
    }
}
