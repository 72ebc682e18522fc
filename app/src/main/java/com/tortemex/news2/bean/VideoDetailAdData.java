/*
 * Extends DocAdData with one more field, a VideoTagAdData for the video tag ad slot, which stays
 * null until its setter is called.
 */
package com.tortemex.news2.bean;

/**
 * 视频详情页代码
 */
public class VideoDetailAdData extends DocAdData {

    /**
     * Video 标签位
     */
    private VideoTagAdData videotagAdData;

    public VideoTagAdData getVideotagAdData() {
        return videotagAdData;
    }

    public void setVideotagAdData(VideoTagAdData videotagAdData) {
        this.videotagAdData = videotagAdData;
    }

}
