package com.tortemex.news2.channel.entity;

import java.io.Serializable;

/**
 * The live data of a live item: status, start time (text and ms) and whether it is a normal
 * video.
 */
public class LiveExtBean implements Serializable {

    private static final long serialVersionUID = -1889228308139597203L;

    private String status;
    private String startTime;
    private long startTimeMillis;
    private boolean normalVideoType;

    public String getStatus() {
        return status;
    }

    public String getStartTime() {
        return startTime;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public boolean isNormalVideoType() {
        return normalVideoType;
    }
}
