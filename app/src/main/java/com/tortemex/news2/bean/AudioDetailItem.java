/*
 * Wraps one `AudioData` and exposes it as a Parcelable, Serializable `PageEntity` for paged
 * loading. Most getters are null-safe: when data or its program info is missing they return "", 0
 * or null. Parceling writes only the `AudioData` object through Java serialization, so all of its
 * nested beans must be serializable.
 */
package com.tortemex.news2.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AudioDetailItem implements Parcelable, PageEntity, Serializable {

    private static final long serialVersionUID = 1112998598539036233L;

    private AudioData data;

    public static final Parcelable.Creator<AudioDetailItem> CREATOR = new Creator<AudioDetailItem>() {

        @Override
        public AudioDetailItem[] newArray(final int size) {
            return new AudioDetailItem[size];
        }

        @Override
        public AudioDetailItem createFromParcel(final Parcel source) {
            final AudioDetailItem test = new AudioDetailItem();
            // This mirrors `writeToParcel`, which writes only this one serializable value; both
            // sides must change together.
            test.data = (AudioData) source.readSerializable();
            return test;
        }
    };

    public AudioDetailItem() {
        super();
    }

    public AudioDetailItem(final AudioData data) {
        super();
        this.data = data;
    }

    public AudioData getAudioData() {
        return data;
    }

    public void setAudioData(final AudioData data) {
        this.data = data;
    }

    /**
     * Usable only with program info present and at least one resource; an empty list counts as not
     * usable.
     */
    public boolean isDetailItemValuable() {
        return data != null
                && data.getProgramInfo() != null
                && (data.resourceList != null && !data.resourceList.isEmpty());
    }

    public void updatePurchaseInfo(final FMPurchaseInfo purchaseInfo) {
        if (data != null) {
            data.purchaseInfo = purchaseInfo;
        }
    }

    public FMPurchaseInfo getPurchaseInfo() {
        return data != null ? data.purchaseInfo : null;
    }

    public boolean isBatchedPurchaseOnly() {
        return data != null
                && data.programInfo != null
                && "1".equals(data.programInfo.getSaleType());
    }

    public int getFMLeftCount() {
        // Returns 0 when data or purchase info is absent.
        return data != null && (data.purchaseInfo != null) ? data.purchaseInfo.buyAllLeftCount : 0;
    }

    /**
     * 获取用户余额信息
     */
    public int getUserBalance() {
        return data != null && (data.purchaseInfo != null) ? data.purchaseInfo.userBalance : 0;
    }

    public int getSinglePriceFen() {
        // Delegates to `getResourcePrice`, which returns `resourceFinalPrice`.
        return data != null && data.programInfo != null ? data.programInfo.getResourcePrice() : 0;
    }

    public String getProgramId() {
        return data != null && data.getProgramInfo() != null ? data.getProgramInfo().getProgramId() : "";
    }

    public String getProgramName() {
        return data != null && data.getProgramInfo() != null ? data.getProgramInfo().getProgramName() : "";
    }

    public String getProgramSubscribedCount() {
        final String subscribedNum = data != null && data.getProgramInfo() != null ? data.getProgramInfo().getSubscribesNumShow() : "";
        int subscribedCount;
        final StringBuilder builder = new StringBuilder();
        // A null, blank or non-numeric count becomes 0.
        try {
            subscribedCount = Integer.valueOf(subscribedNum);
        } catch (final Exception e) {
            subscribedCount = 0;
            e.printStackTrace();
        }

        if (subscribedCount >= 0 && subscribedCount < 10000) {
            builder.append(subscribedCount);
        } else {//显示类似于4.3万的字符串
            // For counts of 10000 and above, the value is the whole ten-thousands, then one
            // truncated decimal digit, then the unit character. For example, 43210 gives 4, then
            // 3210 / 1000 = 3, so "4.3" plus the unit.
            builder.append(subscribedCount / 10000).append(".").append(subscribedCount % 10000 / 1000).append("\u4e07");
        }
        // The fixed subscriber suffix is appended in both branches.
        return builder.append("\u4eba\u8ba2\u9605").toString();
    }

    public String getProgramInfoDescription() {
        return data != null && data.getProgramInfo() != null ? data.getProgramInfo().getProgramDetails() : "";
    }

    public String getProgramThumbnail() {
        return data != null && data.getProgramInfo() != null ? data.getProgramInfo().getProgramImg() : "";
    }

    public ArrayList<AudioRsource> getRecommendAudioList() {
        // When data or its list is missing, a new empty list is returned; adding to it does not
        // change this item.
        return data != null && data.resourceList != null ? data.resourceList : new ArrayList<AudioRsource>();
    }

    public void setRecommendAudioList(final ArrayList<AudioRsource> resourceList) {
        if (data != null) {
            data.resourceList = resourceList;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeSerializable(data);
    }

    @Override
    public int getPageSum() {
        try {
            // A blank value counts as one page; otherwise the value is trimmed before parsing.
            final String totalPage = TextUtils.isEmpty(data.totalPage) ? "1" : data.totalPage.trim();
            return Integer.parseInt(totalPage);
        } catch (final Exception e) {
            // Also reached when data is null, because the exception from reading the field is
            // caught here.
            return 1;
        }
    }

    public void setPageSum(final int pageSum) {
        // Negative counts are stored as "0". Data must already be set, because there is no null
        // check here.
        data.totalPage = String.valueOf(Math.max(0, pageSum));
    }

    @Override
    public List<?> getData() {
        // Returns the live resource list, which may be null; data must be set.
        return data.resourceList;
    }

    public String getProgramShareUrl() {
        return data != null && data.getProgramInfo() != null ? data.getProgramInfo().getShareUrl() : "";
    }
}
