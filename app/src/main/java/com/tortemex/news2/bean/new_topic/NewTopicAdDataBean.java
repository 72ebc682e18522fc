/*
 * Wraps the bottom banner ad of a topic page as a single channel item, with a getter but no
 * setter.
 */
package com.tortemex.news2.bean.new_topic;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;

public class NewTopicAdDataBean  implements Serializable {


    /**
     * 底banner
     */
    private ChannelItemBean bottomBannerAd;

    public ChannelItemBean getBottomBannerAd() {
        return bottomBannerAd;
    }
}
