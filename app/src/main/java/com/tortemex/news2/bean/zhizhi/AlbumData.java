/*
 * Holds one album response: the program info, the page's audio items, a resource count and a total
 * page count. It uses plain getters and setters with no validation.
 */
package com.tortemex.news2.bean.zhizhi;

import java.util.ArrayList;

public class AlbumData {

    private AlbumDetailInfo programInfo;

    /**
     * Null until set; the getter returns the stored list, so changes a caller makes show up here.
     */
    private ArrayList<AudioItem> resourceList;

    /**
     * Stored separately and never derived from resourceList.size(), so the two can disagree.
     */
    private int resourceListCount;

    private int totalPage;

    public AlbumDetailInfo getProgramInfo() {
        return programInfo;
    }

    public void setProgramInfo(AlbumDetailInfo programInfo) {
        this.programInfo = programInfo;
    }

    public ArrayList<AudioItem> getResourceList() {
        return resourceList;
    }

    public void setResourceList(ArrayList<AudioItem> resourceList) {
        this.resourceList = resourceList;
    }

    public int getResourceListCount() {
        return resourceListCount;
    }

    public void setResourceListCount(int resourceListCount) {
        this.resourceListCount = resourceListCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
