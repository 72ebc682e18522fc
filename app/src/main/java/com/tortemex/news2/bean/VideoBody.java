package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A video inside an article: ids, title, thumbnail, duration, its sources (normal and HD), the
 * related videos and the url of the video app to download.
 */
public class VideoBody implements Serializable {

    private static final long serialVersionUID = 8524316027758294610L;

    private String guid;
    private String staticId;
    private String columnId;
    private String title;
    private String thumbnail;
    private String duration;
    private VideoElement video;
    private ArrayList<VideoRelation> relation;
    private String android_downloadurl;

    public String getGuid() {
        return guid;
    }

    public String getStaticId() {
        return staticId;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDuration() {
        return duration;
    }

    public VideoElement getVideo() {
        return video;
    }

    public ArrayList<VideoRelation> getRelation() {
        return relation;
    }

    public String getAndroid_downloadurl() {
        return android_downloadurl;
    }
}
