/*
 * Wraps the live channel list stored in liveInfo and exposes it as getLiveChannelList.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

public class LivetHeaderBean implements Serializable{
    private static final long serialVersionUID = 7221809416318935242L;
    private List<LiveChannelItem> liveInfo;

    public List<LiveChannelItem> getLiveChannelList() {
        return liveInfo;
    }

}
