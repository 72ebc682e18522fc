package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * An event window (activity pop-up): its type, id, position, icon and prompt, and the times
 * it may show and was closed.
 */
public class EventInfo implements Serializable {

    private static final long serialVersionUID = -4548710256367400737L;

    private String eventType;
    private String eventId;
    private String eventPosition;
    private String eventRef;
    private String icon;
    private String prompt;
    private long canReportTime;
    private long lastWinCloseTime;
    private int totalCloseCount;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventPosition() {
        return eventPosition;
    }

    public void setEventPosition(String eventPosition) {
        this.eventPosition = eventPosition;
    }

    public String getEventRef() {
        return eventRef;
    }

    public void setEventRef(String eventRef) {
        this.eventRef = eventRef;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public long getCanReportTime() {
        return canReportTime;
    }

    public void setCanReportTime(long canReportTime) {
        this.canReportTime = canReportTime;
    }

    public long getLastWinCloseTime() {
        return lastWinCloseTime;
    }

    public void setLastWinCloseTime(long lastWinCloseTime) {
        this.lastWinCloseTime = lastWinCloseTime;
    }

    public int getTotalCloseCount() {
        return totalCloseCount;
    }

    public void setTotalCloseCount(int totalCloseCount) {
        this.totalCloseCount = totalCloseCount;
    }
}
