/*
 * Serializable tracking links for a video tag ad: one list of PV monitoring URLs and one of
 * asynchronous click monitoring URLs, both starting empty rather than null.
 */
package com.tortemex.news2.plutus.core.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoTagAdAction implements Serializable {

    private ArrayList<String> dot_pvurl = new ArrayList<>();  //array(string,string,string…): PV监测链接数组。
    private ArrayList<String> dot_async_click = new ArrayList<>();  //Array(string,string,string…): 异步点击监测链接数组。

    public ArrayList<String> getDot_pvurl() {
        return dot_pvurl;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through the
     * getter.
     */
    public void setDot_pvurl(ArrayList<String> dot_pvurl) {
        this.dot_pvurl = dot_pvurl;
    }

    public ArrayList<String> getDot_async_click() {
        return dot_async_click;
    }

    public void setDot_async_click(ArrayList<String> dot_async_click) {
        this.dot_async_click = dot_async_click;
    }
}
