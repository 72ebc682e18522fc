/*
 * Holds an index and a show type for one video tag item. index starts as null while showType
 * starts as an empty string, and both accessors store and return values unchanged.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class VideoTagItemInfo implements Serializable {

    private String index;
    private String showType = "";


    public void setIndex(String index) {

        this.index = index;
    }

    public String getIndex() {
        return index;
    }


    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getShowType() {
        return showType;
    }

}
