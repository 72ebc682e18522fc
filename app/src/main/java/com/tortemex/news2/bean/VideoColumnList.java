/*
 * Holds one page of a video column list: the total item count, kept as a string, and this page's
 * VideoColumnItem list. Both are exposed through PageEntity, so paging code can compute the page
 * count and read the page's items.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoColumnList implements PageEntity, Serializable{


    private static final long serialVersionUID = -7871821232224555168L;
    private String totalNum;
    private ArrayList<VideoColumnItem> videoList;

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public ArrayList<VideoColumnItem> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<VideoColumnItem> videoList) {
        this.videoList = videoList;
    }


    /**
     * 返回总页数（每页10条）
     *
     * @return 总页数
     */
    @Override
    public int getPageSum() {
        if (TextUtils.isEmpty(totalNum)) {
            return 0;
        }
        // A non-numeric totalNum makes Integer.parseInt throw NumberFormatException.
        int num = Integer.parseInt(totalNum);
        // Rounds up. For example, 25 items give 25/10+1 = 3 pages, while 20 give exactly 2.
        return num%10==0? num/10 : num/10+1;
    }

    /**
     * 返回本页的列表
     *
     * @return 列表
     */

    @Override
    public List<VideoColumnItem> getData() {
        return videoList;
    }
}
