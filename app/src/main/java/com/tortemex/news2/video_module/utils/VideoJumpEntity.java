/*
 * Holds the parameters passed along when jumping to a video as public mutable fields; every string
 * field starts non-null, with from set to "channellist" and type set to "phvideo".
 */
package com.tortemex.news2.video_module.utils;

/**
 * 功能描述：视频模块视频跳转类：整合视频跳转所需的参数
 */

public class VideoJumpEntity {
    public String guid = "";
    public String from = "channellist";
    public String title = "";
    public String playTime = "";
    public String desc = "";
    public int curPlayPosition = 0;
    public String articleType = "";
    public String pageRefId = "";
    public String sharePlayState = "";
    public String type = "phvideo";
    public String actionType = "";
    public String columnName = "";
}
