/*
 * Serializable settings bean for log reporting: a fast and a slow interval for ordinary users, a
 * second fast/slow pair for users on a whitelist, and the whitelist itself as one string. It only
 * holds values, and each getter returns what a setter or a deserializer stored.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class LogReportBean implements Serializable {
    private static final long serialVersionUID = -5672895510560388374L;

    /**
     * The int intervals are 0 until set, and no unit or range is checked here.
     */
    private int logNormalFastInterval;
    private int logNormalSlowInterval;
    /**
     * Starts as an empty string, so the getter returns non-null unless null is set.
     */
    private String logWhitelistUser="";
    private int logWhiteFastInterval;
    private int logWhiteSlowInterval;

    public int getLogNormalFastInterval() {
        return logNormalFastInterval;
    }

    public void setLogNormalFastInterval(int logNormalFastInterval) {
        this.logNormalFastInterval = logNormalFastInterval;
    }

    public int getLogNormalSlowInterval() {
        return logNormalSlowInterval;
    }

    public void setLogNormalSlowInterval(int logNormalSlowInterval) {
        this.logNormalSlowInterval = logNormalSlowInterval;
    }

    public String getLogWhitelistUser() {
        return logWhitelistUser;
    }

    public void setLogWhitelistUser(String logWhitelistUser) {
        this.logWhitelistUser = logWhitelistUser;
    }

    public int getLogWhiteFastInterval() {
        return logWhiteFastInterval;
    }

    public void setLogWhiteFastInterval(int logWhiteFastInterval) {
        this.logWhiteFastInterval = logWhiteFastInterval;
    }

    public int getLogWhiteSlowInterval() {
        return logWhiteSlowInterval;
    }

    public void setLogWhiteSlowInterval(int logWhiteSlowInterval) {
        this.logWhiteSlowInterval = logWhiteSlowInterval;
    }
}
