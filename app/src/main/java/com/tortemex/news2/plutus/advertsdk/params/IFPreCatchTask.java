/*
 * Serializable holder for one ad pre-load entry: two string ids and three ints, each read and
 * written only through its own getter and setter. There are no checks and no defaults beyond
 * Java's null and 0.
 */
package com.tortemex.news2.plutus.advertsdk.params;

import java.io.Serializable;

public class IFPreCatchTask implements Serializable {

    private String adid;// 素材的ID
    /**
     * No unit or range is enforced here; start and end are stored as given.
     */
    private int startTime;// 预加处理的生效时间
    private int endTime;// 预加处理的消失时间
    private int value;// 预加处理的预留字段
    private String pid;// 广告id


    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getAdid() {
        return adid;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

}
