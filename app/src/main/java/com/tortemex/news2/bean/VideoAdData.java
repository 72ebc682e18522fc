package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A video ad: the video url, its length, the click url, the ad unit ids and the urls to report
 * playing events to (eventlog).
 */
public class VideoAdData implements Serializable {

    private static final long serialVersionUID = 4560677754779863157L;

    private VideoAdId ADUNITID;
    private String url;
    private String length;
    private String click;
    private String interFace;
    private EventLog eventlog;

    public VideoAdId getADUNITID() {
        return ADUNITID;
    }

    public String getUrl() {
        return url;
    }

    public String getLength() {
        return length;
    }

    public String getClick() {
        return click;
    }

    public String getInterFace() {
        return interFace;
    }

    public EventLog getEventlog() {
        return eventlog;
    }

    /**
     * The urls to call when the ad starts and ends.
     */
    public static class EventLog implements Serializable {

        private static final long serialVersionUID = -2107924349264014415L;

        private ArrayList<String> start;
        private ArrayList<String> end;

        public ArrayList<String> getStart() {
            return start;
        }

        public ArrayList<String> getEnd() {
            return end;
        }
    }
}
