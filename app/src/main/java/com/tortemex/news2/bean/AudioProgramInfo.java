/*
 * Serializable program description for audio detail pages, mostly server strings with plain
 * accessors. A few integer price and purchase fields are read by `AudioDetailItem` for pricing and
 * purchase checks. Numeric values held as text, the reference price and the rating, are parsed
 * here, with 0 as the fallback for empty or malformed input.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class AudioProgramInfo implements Serializable {
    private static final long serialVersionUID = 7632636683640301137L;

    public static final int FREE_PROGRAM = 1;
    public static final int PAID_PROGRAM = 7;
    public static final int MAX_RATING_STAR_COUNT = 5;

    public static final int STAR = 10;
    public static final int HALF_STAR = 5;

    private String subscribesNumShow;

    private String resourceDiscountPrice;
    private String programImg;
    private String programDetails;
    private String listenNumShow;
    private String programId;
    private String isEnd;
    private String author;
    private String buyUrl;
    private String programName;
    private String shareUrl;
    private String referencePrice;
    private String publishingHouse;
    private String ratingStar;
    private String presenter;
    private String latestSpoilers;

    /**
     * 节目优惠后的价格，单位为分
     */
    private int programFinalPrice;
    /**
     * 单刊真实价格，即假如终端传了优惠券编码，这个字段是优惠后单刊的实际售价。
     */
    private int resourceFinalPrice;
    /**
     * 是否已经购买了当前资源，1：已经购买了，0：未购买
     */
    private int hasPurchased;
    /**
     * 付费节目还是免费节目
     */
    private int programStatus;
    /**
     * 批发还是零卖
     */
    private String saleType;
    /**
     * 推荐理由
     */
    private String recommendedReason;
    /**
     * 适宜
     */
    private String suitable;
    /**
     * 报酬
     */
    private String reward;
    /**
     * 购买须知
     */
    private String purchaseNotes;

    /**
     * `AudioDetailItem.isBatchedPurchaseOnly` compares this with "1".
     */
    public String getSaleType() {
        return saleType;
    }

    public int getProgramStatus() {
        return programStatus;
    }

    public int getResourceFinalPrice() {
        return resourceFinalPrice;
    }

    public void setResourceFinalPrice(final int resourceFinalPrice) {
        this.resourceFinalPrice = resourceFinalPrice;
    }

    public int getProgramFinalPrice() {
        return programFinalPrice;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(final String author) {
        this.author = author;
    }

    public String getProgramId() {
        return programId;
    }

    public String getListenNumShow() {
        return listenNumShow;
    }

    public String getProgramDetails() {
        return programDetails;
    }

    public String getProgramName() {
        return programName;
    }

    public String getSubscribesNumShow() {
        return subscribesNumShow;
    }

    public String getResourceDiscountPrice() {
        return resourceDiscountPrice;
    }

    public int getResourcePrice() {
        // Returns the same field as `getResourceFinalPrice`, the post-discount single price.
        return resourceFinalPrice;
    }

    public String getProgramImg() {
        return programImg;
    }

    public void setProgramId(final String programid) {
        programId = programid;
    }

    public void setListenNumShow(final String listennumshow) {
        listenNumShow = listennumshow;
    }

    public void setProgramDetails(final String programdetails) {
        programDetails = programdetails;
    }

    public void setProgramName(final String programName) {
        this.programName = programName;
    }

    public void setSubscribesNumShow(final String subscribesNumShow) {
        this.subscribesNumShow = subscribesNumShow;
    }

    public void setResourceDiscountPrice(final String resourceDiscountPrice) {
        this.resourceDiscountPrice = resourceDiscountPrice;
    }

    public void setProgramImg(final String programImg) {
        this.programImg = programImg;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(final String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(final String isEnd) {
        this.isEnd = isEnd;
    }

    public String getPublishingHouse() {
        return publishingHouse;
    }

    public int getReferencePriceFen() {
        // Unlike `getRatingStar`, the text is not trimmed, so " 100" fails to parse and yields 0.
        // Null, empty or non-numeric values also give 0.
        int referencePriceFen = 0;
        try {
            if (!TextUtils.isEmpty(referencePrice)) {
                referencePriceFen = Integer.parseInt(referencePrice);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return referencePriceFen;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public boolean isPurchased() {
        // Only the value 1 counts as purchased; any other value, including the default 0, counts
        // as not purchased.
        return hasPurchased == 1;
    }

    public int getRatingStar() {
        if (!TextUtils.isEmpty(ratingStar)) {
            try {
                // Surrounding spaces are trimmed; text that still fails to parse yields 0.
                return Integer.parseInt(ratingStar.trim());
            } catch (final Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public String getPresenter() {
        return presenter;
    }

    public String getRecommendedReason() {
        return recommendedReason;
    }

    public String getSuitable() {
        return suitable;
    }

    public String getReward() {
        return reward;
    }

    public String getLatestSpoilers() {
        return latestSpoilers;
    }

    public String getPurchaseNotes() {
        return purchaseNotes;
    }
}
