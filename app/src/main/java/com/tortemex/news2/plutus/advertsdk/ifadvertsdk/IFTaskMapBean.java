/*
 * Holds advert tasks keyed by string in insertion order, with a total and a running count of
 * evicted entries. Adding a task caps the map at AdvertTaskCache.maxTasks and records how many
 * entries went over that cap.
 */
package com.tortemex.news2.plutus.advertsdk.ifadvertsdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

import unnamed.AdvertTaskCache;

public class IFTaskMapBean implements Serializable {
    private int count = 0;
    private int curcount = 0;
    private LinkedHashMap<String, IFAdvertTask> taskMap = new LinkedHashMap();

    public IFTaskMapBean() {
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCurcount() {
        return this.curcount;
    }

    public void setCurcount(int curcount) {
        this.curcount = curcount;
    }

    /**
     * Returns the live map rather than a copy, so callers' changes bypass the cap applied in
     * addToMap.
     */
    public HashMap<String, IFAdvertTask> getTaskMap() {
        return this.taskMap;
    }

    public void setTaskMap(LinkedHashMap<String, IFAdvertTask> taskMap) {
        this.taskMap = taskMap;
    }

    /**
     * Example with maxTasks 3: adding a fourth distinct key makes the size 4, so curcount grows by
     * 1 before trimming. Re-adding an existing key only replaces its value, leaves the size
     * unchanged and adds nothing.
     */
    public void addToMap(String key, IFAdvertTask task) {
        this.taskMap.put(key, task);
        if(this.taskMap.size() - AdvertTaskCache.maxTasks > 0) {
            this.curcount += this.taskMap.size() - AdvertTaskCache.maxTasks;
        }

        AdvertTaskCache.trimMap(this.taskMap, AdvertTaskCache.maxTasks);
    }

    public IFAdvertTask getFromMap(String key) {
        return this.taskMap.get(key);
    }

    public void removeFromMap(String key) {
        this.taskMap.remove(key);
    }
}
