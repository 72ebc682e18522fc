/*
 * Holds a list of interest tags together with three integer values and a list version, all
 * serializable as one unit. It only stores values through getters and setters and checks nothing.
 */
package com.tortemex.news2.interest;

import java.io.Serializable;
import java.util.ArrayList;

public class InterestOnlineTags implements Serializable{
    private int boot_show;
    private int is_slide;
    private int list_version;
    /**
     * Package-private and unset by default, so getList returns null until setList is called.
     */
    ArrayList<InterestTag> list;



    public int getBoot_show() {
        return boot_show;
    }

    public void setBoot_show(int boot_show) {
        this.boot_show = boot_show;
    }

    public int getIs_slide() {
        return is_slide;
    }

    public void setIs_slide(int is_slide) {
        this.is_slide = is_slide;
    }

    public int getList_version() {
        return list_version;
    }

    public void setList_version(int list_version) {
        this.list_version = list_version;
    }

    public ArrayList<InterestTag> getList() {
        return list;
    }

    public void setList(ArrayList<InterestTag> list) {
        this.list = list;
    }
}
