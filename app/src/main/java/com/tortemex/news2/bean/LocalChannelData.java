package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelListUnit;

import java.io.Serializable;

/**
 * Cached channel page, split into its list, focus and top sections.
 */
public class LocalChannelData implements Serializable {

    private static final long serialVersionUID = -4160843629187604543L;
    private ChannelListUnit list;
    private ChannelListUnit focus;
    private ChannelListUnit top;

    /**
     * @return the list
     */
    public ChannelListUnit getList() {
        return list;
    }

    /**
     * @param list the list to set
     */
    public void setList(ChannelListUnit list) {
        this.list = list;
    }

    /**
     * @return the focus
     */
    public ChannelListUnit getFocus() {
        return focus;
    }

    /**
     * @param focus the focus to set
     */
    public void setFocus(ChannelListUnit focus) {
        this.focus = focus;
    }

    /**
     * @return the top
     */
    public ChannelListUnit getTop() {
        return top;
    }

    /**
     * @param top the top to set
     */
    public void setTop(ChannelListUnit top) {
        this.top = top;
    }

}
