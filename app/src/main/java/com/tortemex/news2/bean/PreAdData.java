/*
 * Holds two string lists, mSubject and mColumn, each exposed by a get/set pair.
 */
package com.tortemex.news2.bean;

import java.util.ArrayList;

/**
 * 是否含有广告的对象描述
 */

public class PreAdData {
    public ArrayList<String> getmSubject() {
        return this.mSubject;
    }

    public void setmSubject(ArrayList<String> mSubject) {
        this.mSubject = mSubject;
    }

    public ArrayList<String> getmColumn() {
        return this.mColumn;
    }

    public void setmColumn(ArrayList<String> mColumn) {
        this.mColumn = mColumn;
    }

    /**
     * Both lists start empty rather than null, so the getters return a usable list unless a setter
     * is given null. The setters store the passed list itself, not a copy.
     */
    private ArrayList<String> mSubject = new ArrayList<String>();
    private ArrayList<String> mColumn = new ArrayList<String>();
}
