/*
 * Holds three optional topic ads (three-image, big-image and banner), each an id paired with a
 * channel item, exposed only through getters.
 */
package com.tortemex.news2.bean.new_topic;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;

public class NewTopicAdBean implements Serializable {
    /**
     * The nested class is Serializable only if it declares it, which it does.
     */
    public static class TopicAd implements Serializable {
        private String id;
        /**
         * ChannelItemBean must itself be Serializable, or serializing a TopicAd with non-null data
         * fails.
         */
        private ChannelItemBean data;

        public ChannelItemBean getData() {
            return data;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Nothing here assigns these fields, so getters return null unless deserialization or
     * reflection fills them.
     */
    private TopicAd threeImagesAd;
    private TopicAd bigImageAd;
    private TopicAd bannerAd;

    public TopicAd getThreeImagesAd() {
        return threeImagesAd;
    }

    public TopicAd getBigImageAd() {
        return bigImageAd;
    }

    public TopicAd getBannerAd() {
        return bannerAd;
    }


}
