/*
 * Paged video subscription result whose page count comes from totalNum at 20 items per page.
 */
package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoSubList implements PageEntity, Serializable {

    private static final long serialVersionUID = 8191153032295295419L;
    /**
     * 0-无订阅
     */
    private int totalNum;
    private ArrayList<VideoSubBean> videoList;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public ArrayList<VideoSubBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<VideoSubBean> videoList) {
        this.videoList = videoList;
    }


    @Override
    public int getPageSum() {
        // Ceiling division by 20: 40 gives 2 pages, 41 gives 3, and 0 gives 0.
        return totalNum % 20 == 0 ? totalNum / 20 : totalNum / 20 + 1;
    }


    @Override
    public List<?> getData() {
        return videoList;
    }

}
