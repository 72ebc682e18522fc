package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A subscribed column: its id and type, whether it is subscribed and pushed, and when that
 * last changed.
 */
public class SubscriptionItem implements Serializable {

    private static final long serialVersionUID = -3577750348285431821L;

    private String columnId;
    private String type;
    private boolean push;
    private boolean subscribe;
    private long updateTime;

    public String getColumnId() {
        return columnId;
    }

    public String getType() {
        return type;
    }

    public boolean getPush() {
        return push;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public SubscriptionItem(String columnId) {
        this.columnId = columnId;
    }

    public SubscriptionItem(String columnId, boolean push, boolean subscribe, long updateTime, String type) {
        this.columnId = columnId;
        this.push = push;
        this.subscribe = subscribe;
        this.updateTime = updateTime;
        this.type = type;
    }
}
