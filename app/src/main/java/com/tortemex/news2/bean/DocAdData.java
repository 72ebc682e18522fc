/*
 * Groups the ad items of an article page: a body ad, a top banner ad, a large image ad and a
 * latest-comments overlay ad. Each is a ChannelItemBean that may be null. copyAdsLink forwards the
 * call to each item that is set, so it can be called whether or not every slot is filled. No
 * serialVersionUID is declared, so Java derives one from the class shape, and changing the class
 * can break reading older serialized copies.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;

public class DocAdData implements Serializable {

    private ChannelItemBean articleAdData; // 正文区广告的数据
    private ChannelItemBean topBannerAdData; // 正文区top广告的数据
    private ChannelItemBean bigImgAdData; // 正文区大图广告的数据
    private ChannelItemBean newCommentsAdData; //最新评论浮层广告的数据

    public ChannelItemBean getArticleAdData() {
        return articleAdData;
    }

    public void setArticleAdData(ChannelItemBean articleAdData) {
        this.articleAdData = articleAdData;
    }

    public ChannelItemBean getBigImgAdData() {
        return bigImgAdData;
    }

    public void setBigImgAdData(ChannelItemBean bigImgAdData) {
        this.bigImgAdData = bigImgAdData;
    }

    public ChannelItemBean getTopBannerAdData() {
        return topBannerAdData;
    }

    public void setTopBannerAdData(ChannelItemBean topBannerAdData) {
        this.topBannerAdData = topBannerAdData;
    }

    /**
     * Calls the items in the order body, comments overlay, top banner, large image, and skips null
     * slots instead of throwing.
     */
    public void copyAdsLink() {
        if (articleAdData != null)
            articleAdData.copyAdsLink();
        if (newCommentsAdData != null)
            newCommentsAdData.copyAdsLink();
        if (topBannerAdData != null)
            topBannerAdData.copyAdsLink();
        if (bigImgAdData != null)
            bigImgAdData.copyAdsLink();
    }

    public ChannelItemBean getNewCommentsAdData() {
        return newCommentsAdData;
    }

    public void setNewCommentsAdData(ChannelItemBean newCommentsAdData) {
        this.newCommentsAdData = newCommentsAdData;
    }


}
