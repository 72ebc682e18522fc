package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The tag ad over a video: position, pid, its links and style (how long it shows).
 */
public class VideoTagAdData implements Serializable {

    private static final long serialVersionUID = -3035710259487233666L;

    private String adPositionId;
    private String pid;
    private ArrayList<VideoTagLinkInfo> link;
    private Style style;

    public String getAdPositionId() {
        return adPositionId;
    }

    public String getPid() {
        return pid;
    }

    public ArrayList<VideoTagLinkInfo> getLink() {
        return link;
    }

    public Style getStyle() {
        return style;
    }

    /**
     * How the tag shows: its view and how long (showDuration).
     */
    public static class Style implements Serializable {

        private static final long serialVersionUID = -481420416299846710L;

        private String view;
        private String showDuration;

        public String getView() {
            return view;
        }

        public String getShowDuration() {
            return showDuration;
        }
    }
}
