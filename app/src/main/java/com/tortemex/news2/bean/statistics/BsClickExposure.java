/*
 * Turns a clicked item into a "bspage" action record and hands it to the app's record utility. The
 * Builder gathers docID, bsId, position and channel. start() builds an immutable instance and runs
 * startExposure, which passes the record from getExposure to recordExposureAlways together with
 * docID and channel. Nothing is shared between instances except what the Builder copied into them.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import unnamed.CateIdEncoder;
import unnamed.ResourceReleaser;

public class BsClickExposure {

    private String docID;
    private String position;
    private String channelStatistic;
    private String bsId;

    public static Builder newBsClickExposure() {
        return new Builder();
    }

    private BsClickExposure(Builder builder) {
        docID = builder.docID;
        bsId = builder.bsId;
        position = builder.position;
        channelStatistic = builder.channelStatistic;
    }

    /**
     * 启动这次曝光
     */
    private void startExposure() {
        // Both docID and channel are required. Otherwise nothing is recorded.
        if (!TextUtils.isEmpty(docID) && !TextUtils.isEmpty(channelStatistic)) {
            // docID and channel go in both as separate arguments and inside the record string, so
            // all three must describe the same item.
            IfengNewsApp.getInstance().getRecordUtil().recordExposureAlways(docID, channelStatistic, getExposure());
        }
    }

    /**
     * 获取 bsclick 参数
     *
     * @return bsclick 参数
     */
    public String getExposure() {
        // bsId, position and channel are joined with ":" before CateIdEncoder.encode, and a null
        // part becomes "null". For example, "b7", "2" and "news" encode "b7:2:news".
        return ResourceReleaser.getRecordPrefix() + "#action#type=bspage$id=" + docID + "$sw=" + CateIdEncoder.encode(bsId + ":" + position + ":" + channelStatistic);
    }

    public static class Builder {
        private String docID;
        private String position;
        private String channelStatistic;
        private String bsId;

        public Builder() {

        }

        /**
         * Copies all four fields, so an existing exposure can seed a Builder that then changes
         * only some of them.
         */
        public Builder(BsClickExposure exposure) {
            docID = exposure.docID;
            bsId = exposure.bsId;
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

        public Builder addBsId(String bsId) {
            this.bsId = bsId;
            return this;
        }

        public BsClickExposure builder() {
            return new BsClickExposure(this);
        }

        /**
         * Each call builds a fresh instance from the current Builder state, so one Builder can
         * record several clicks in turn.
         */
        public void start() {
            builder().startExposure();
        }
    }
}
