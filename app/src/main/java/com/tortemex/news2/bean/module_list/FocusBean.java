/*
 * Holds a list of ChannelItemBean entries that starts empty rather than null, though setItem can
 * replace it with any list, including null.
 */
package com.tortemex.news2.bean.module_list;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FocusBean implements Serializable {

    private static final long serialVersionUID = -8547762692235628845L;

    private ArrayList<ChannelItemBean> item = new ArrayList<ChannelItemBean>();

    public ArrayList<ChannelItemBean> getItem() {
        return item;
    }

    public void setItem(ArrayList<ChannelItemBean> item) {
        this.item = item;
    }

}
