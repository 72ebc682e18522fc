package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The current status of an article: "online" ("-1" once taken offline) and the time of its last
 * update, to tell whether a stored copy is out of date.
 */
public class DocStatus implements Serializable {

    private static final long serialVersionUID = 3903817190431452790L;

    private String online;
    private String updatetime;

    public String getOnline() {
        return online;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    /**
     * True when the server's update time differs from the one of the stored copy.
     */
    public boolean isUpdate(String storedUpdateTime) {
        return !TextUtils.isEmpty(updatetime) && !TextUtils.equals(updatetime, storedUpdateTime);
    }
}
