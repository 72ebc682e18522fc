/*
 * Wraps the list of ChannelItemBean entries shown as one carousel row in a module, plus the parent
 * position string it came from, under the constant adapter type 102.
 */
package com.tortemex.news2.bean.module_list;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.module_list.data.BaseItemAttribute;

import java.io.Serializable;
import java.util.List;

/**
 * 模块轮播数据列表
 */
public class TopicSlideData extends BaseItemAttribute implements Serializable {

    private static final long serialVersionUID = -2431887235477632220L;
    private List<ChannelItemBean> channelItemBeans;

    private String parentPosition;

    /**
     * Stores the given list by reference, so later changes to it show in this item; null or empty
     * lists are passed through unchecked.
     */
    public TopicSlideData(List<ChannelItemBean> channelItemBeans, String parentPosition) {
        this.channelItemBeans = channelItemBeans;
        this.parentPosition = parentPosition;
    }

    public List<ChannelItemBean> getChannelItemBeans() {
        return channelItemBeans;
    }

    public void setChannelItemBeans(List<ChannelItemBean> channelItemBeans) {
        this.channelItemBeans = channelItemBeans;
    }

    public String getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(String parentPosition) {
        this.parentPosition = parentPosition;
    }

    @Override
    public int getDefaultAdapterType() {
        return 102;
    }
}
