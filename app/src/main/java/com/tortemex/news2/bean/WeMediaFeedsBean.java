package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The feeds of a media account: the feeds, how many there are in all and the page count.
 */
public class WeMediaFeedsBean implements Serializable {

    private static final long serialVersionUID = 3292395594312443152L;

    private int total;
    private int total_page;
    private List<WeMediaItemBean> list;

    public int getTotal() {
        return total;
    }

    public int getTotal_page() {
        return total_page;
    }

    public List<WeMediaItemBean> getList() {
        return list;
    }
}
