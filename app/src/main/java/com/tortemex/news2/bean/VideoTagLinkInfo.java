package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A link of a video tag ad: its ad id, position and pid.
 */
public class VideoTagLinkInfo implements Serializable {

    private static final long serialVersionUID = 2398633889959175848L;

    private String adId;
    private String adPositionId;
    private String pid;

    public String getAdId() {
        return adId;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
