package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;

/**
 * The answer of the short video detail api: the video.
 */
public class ShortVideoDetailBean implements Serializable {

    private static final long serialVersionUID = -3144874512253904048L;

    private ChannelItemBean shortVideoInfo;

    public ChannelItemBean getShortVideoInfo() {
        return shortVideoInfo;
    }
}
