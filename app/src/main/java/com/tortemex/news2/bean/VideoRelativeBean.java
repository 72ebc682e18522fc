package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The videos related to a video.
 */
public class VideoRelativeBean implements Serializable {

    private static final long serialVersionUID = -1447882597088550378L;

    private ArrayList<ChannelItemBean> relativeVideoInfo;

    public ArrayList<ChannelItemBean> getRelativeVideoInfo() {
        return relativeVideoInfo;
    }
}
