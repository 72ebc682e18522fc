package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A message pushed to the user: its log id, text and time.
 */
public class UserMsgListItem implements Serializable {

    private static final long serialVersionUID = 3161232038662726910L;

    private String logId;
    private String info;
    private String time;

    public String getLogId() {
        return logId;
    }

    public String getInfo() {
        return info;
    }

    public String getTime() {
        return time;
    }

    public UserMsgListItem(String logId, String info, String time) {
        this.logId = logId;
        this.info = info;
        this.time = time;
    }

    /**
     * A message worth keeping has a log id and a text.
     */
    public boolean isValuedLiveMessage() {
        return !TextUtils.isEmpty(logId) && !TextUtils.isEmpty(info);
    }
}
