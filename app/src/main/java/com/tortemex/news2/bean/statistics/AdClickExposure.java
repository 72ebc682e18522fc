/*
 * Records an ad click for one document at a list position, choosing between two paths in
 * startExposure. Without a channel value, it logs a short "loc=...$id=..." record through
 * StatisticUtil.logRecord with the adclick action. With a channel value, it passes the fully
 * formatted string from getExposure to the application's record utility via recordExposureAlways,
 * keyed by document id and channel. Nothing happens when the document id is empty.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.util.StatisticUtil;

import unnamed.IfengLogger;
import unnamed.ResourceReleaser;

public class AdClickExposure {
    /**
     * The slots are record prefix, loc, id, ch and showtype; String.format writes a null argument
     * as "null".
     */
    private static final String AD_CLICK_FORMAT = "%s#adclick#loc=%s$id=%s$ch=%s$showtype=%s";

    private String docID;
    private String position;
    private String channelStatistic;
    private String showType;

    public static Builder newAdClickExposure() {
        return new Builder();
    }
    private AdClickExposure(Builder builder) {
        docID = builder.docID;
        position = builder.position;
        channelStatistic = builder.channelStatistic;
        showType = builder.showType;
    }

    /**
     * 启动这次曝光
     */
    private void startExposure() {
        if (!TextUtils.isEmpty(docID)) {
            if (TextUtils.isEmpty(channelStatistic)) {
                // 没有ch的走这套统计数据
                String record = "loc=" + position + "$id=" + docID;
                // showtype is added only when set; e.g. position "3", id "d1", showType "big"
                // gives "loc=3$id=d1$showtype=big".
                if (!TextUtils.isEmpty(showType)) {
                    record += "$showtype=" + showType;
                }
                StatisticUtil.logRecord(StatisticUtil.StatisticRecordAction.adclick, record);
            } else {
                IfengNewsApp.getInstance().getRecordUtil().recordExposureAlways(docID, channelStatistic, getExposure());
            }
        }
    }

    /**
     * 获取 adclick 参数
     *
     * @return adclick 参数
     */
    public String getExposure() {
        // Example: position "3", id "d1", channel "c" and no showType give the prefix followed by
        // "#adclick#loc=3$id=d1$ch=c$showtype=null".
        String adClick = String.format(AD_CLICK_FORMAT, ResourceReleaser.getRecordPrefix(), position, docID, channelStatistic, showType);
        // Logged at error level with tag "Sdebug" on every call, including the one startExposure
        // makes.
        IfengLogger.e("Sdebug", "adclick:" + adClick);
        return adClick;
    }

    public static class Builder {
        private String docID;
        private String position;
        private String channelStatistic;
        private String showType;

        public Builder() {
        }

        /**
         * Copies docID, position and channel only; showType is not carried over, so call
         * addShowType again if it is needed.
         */
        public Builder(AdClickExposure exposure) {
            docID = exposure.docID;
            position = exposure.position;
            channelStatistic = exposure.channelStatistic;
        }

        public Builder addDocID(String docID) {
            this.docID = docID;
            return this;
        }

        public Builder addPosition(String position) {
            this.position = position;
            return this;
        }

        public Builder addChannelStatistic(String channelStatistic) {
            this.channelStatistic = channelStatistic;
            return this;
        }

        public Builder addShowType(String showType) {
            this.showType = showType;
            return this;
        }

        public AdClickExposure builder() {
            return new AdClickExposure(this);
        }

        /**
         * Builds and records in one step; the built object is not kept.
         */
        public void start(){
            builder().startExposure();
        }
    }
}
