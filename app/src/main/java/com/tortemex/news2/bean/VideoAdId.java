/*
 * Holds the head part of a video advertisement as a VideoAdHeadId, exposed through a plain getter
 * and setter.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * Mobile 视频中广告bean
 * 
 */
public class VideoAdId implements Serializable {

    private static final long serialVersionUID = -8054859413024584391L;
    private VideoAdHeadId head;

    public VideoAdHeadId getHead() {
        return head;
    }

    public void setHead(VideoAdHeadId head) {
        this.head = head;
    }
}
