/*
 * Short-lived event record built from a position and an event type, which may come as a string or
 * as a StatisticUtil action. transformationEventType runs in every constructor except the early
 * return on a null action, and renames the pnp and cdr actions to channel event names. One
 * constructor also stores the last window-close time and a close count.
 */
package com.tortemex.news2.bean.event;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tortemex.news2.util.StatisticUtil;

public class EventTempBean {
    private String eventPosition;
    private String eventType;
    private long lastWinCloseTime;
    private int totalCloseCount;

    public EventTempBean(@Nullable String eventPosition, String eventType) {
        this.eventPosition = eventPosition;
        transformationEventType(eventType);
    }

    /**
     * With a null action it returns at once, leaving both position and type null.
     */
    public EventTempBean(@Nullable String eventPosition, StatisticUtil.StatisticRecordAction eventAction) {
        if (eventAction == null) {
            return;
        }
        this.eventPosition = eventPosition;
        transformationEventType(eventAction.toString());
    }

    /**
     * This form sets no position, so eventPosition stays null. The direct assignment is repeated
     * inside transformationEventType, which may then replace it.
     */
    public EventTempBean(String eventType, long lastWinCloseTime, int totalCloseCount) {
        this.eventType = eventType;
        this.lastWinCloseTime = lastWinCloseTime;
        this.totalCloseCount = totalCloseCount;
        transformationEventType(eventType);
    }

    /**
     * Stores the type as given, then renames two values. For example, the string of action pnp
     * becomes "channelDown", cdr becomes "channelUp", and any other type, including null or empty,
     * is kept unchanged.
     */
    private void transformationEventType(String eventType) {
        this.eventType = eventType;
        // 将pnp、cdr统计动作映射为频道事件类型
        if (!TextUtils.isEmpty(eventType)) {
            if (StatisticUtil.StatisticRecordAction.pnp.toString().equals(eventType)) {
                this.eventType = "channelDown";
            } else if (StatisticUtil.StatisticRecordAction.cdr.toString().equals(eventType)) {
                this.eventType = "channelUp";
            }
        }
    }

    public String getEventPosition() {
        return eventPosition;
    }

    public String getEventType() {
        return eventType;
    }

    public long getLastWinCloseTime() {
        return lastWinCloseTime;
    }

    /**
     * Takes an int and widens it into the long field.
     */
    public void setLastWinCloseTime(int lastWinCloseTime) {
        this.lastWinCloseTime = lastWinCloseTime;
    }

    public int getTotalCloseCount() {
        return totalCloseCount;
    }

    public void setTotalCloseCount(int totalCloseCount) {
        this.totalCloseCount = totalCloseCount;
    }

    /**
     * Prints only position and type. The close time and count are left out.
     */
    @Override
    public String toString() {
        return "EventTempBean{" +
                "eventPosition='" + eventPosition + '\'' +
                ", eventType='" + eventType + '\'' +
                '}';
    }
}
