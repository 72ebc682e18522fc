/*
 * Collects a news item's exposure fields through the nested Builder, then sends them as one of
 * three exposure records. Each Builder setter stores a value and returns the builder, so calls can
 * be chained. builder() copies all fourteen fields into a new ExposureStatistic. runStatistics
 * chooses the ad record or the general record from editorType, while runVideoStatistics always
 * sends a related-video record that carries refvid. Every field starts as an empty string, so any
 * value not set is sent as "" unless a setter was given null.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;


/**
 * 新闻曝光统计
 */
public class ExposureStatistic {

    /**
     * 文章id
     */
    private String docID = "";

    /**
     * 位置
     */
    private String position = "";

    /**
     * 统计值
     */
    private String statistic = "";

    /**
     * 文章类型
     */
    private String editorType = "";

    /**
     * 推荐流token
     */
    private String recomToken = "";

    /**
     * 推荐流simid
     */
    private String simid = "";

    /**
     * 来源
     */
    private String bsid = "";

    /**
     * 来源
     */
    private String src = "";

    /**
     * 展示样式
     */
    private String showtype = "";

    /**
     * 分发点ID组
     */
    private String payload = "";

    /**
     * pagetype
     */
    private String pagetype = "";

    /**
     * 推荐系统token
     */
    private String xtoken = "";


    /**
     * 曝光开始时间
     */
    private String startTime = "";

    /**
     * 短视频编辑id
     */
    private String refvid = "";

    /**
     * Reassigns each field from the builder's current values, so later setter calls on the same
     * builder do not change this object, and one builder can produce several instances.
     */
    public ExposureStatistic(Builder builder) {
        super();
        this.docID = builder.docID;
        this.position = builder.position;
        this.statistic = builder.statistic;
        this.editorType = builder.editorType;
        this.recomToken = builder.recomToken;
        this.simid = builder.simid;
        this.bsid = builder.bsid;
        this.src = builder.src;
        this.showtype = builder.showtype;
        this.payload = builder.payload;
        this.pagetype = builder.pagetype;
        this.xtoken = builder.xtoken;
        this.startTime = builder.startTime;
        this.refvid = builder.refvid;
    }

    /**
     * The record type depends only on editorType, and which fields are sent differs by branch.
     */
    public void runStatistics() {
        // Only the exact string "ad" takes the ad path. A null or empty editorType, or any other
        // value such as "AD" or "ad ", goes to the general record.
        if (!TextUtils.isEmpty(editorType) && "ad".equals(editorType)) {
            runAdStatistics();
        } else {
            // Recorded as a NormalExposure; xtoken has no place in it and is not sent.
            NormalExposure.newNormalExposure().addDocID(docID).addPosition(position).addChannelStatistic(statistic)
                    .addEditorType(editorType).addRecomToken(recomToken).addSimid(simid).addBsId(bsid).addSrc(src)
                    .addShowtype(showtype).addPayload(payload).addPagetype(pagetype).start();
        }
    }

    /**
     * Sends startTime, which the general path does not, and leaves out bsid, src, showtype,
     * payload and xtoken (recorded as an AdExposure: docID is the ad id, position the pid). Can
     * also be called directly, with no editorType check.
     */
    public void runAdStatistics() {
        AdExposure.newAdExposure().addDocID(docID).addPosition(position).addStartTime(startTime)
                .addChannelStatistic(statistic).start();
    }

    /**
     * Called directly, without checking editorType. It sends refvid with the shared id, position,
     * statistic and recommendation fields, and leaves out bsid, src, showtype, payload, pagetype,
     * xtoken and startTime.
     */
    public void runVideoStatistics() {
        RelativeVideoExposure.newRelativeVideoExposure().addDocID(docID).addPosition(position).addRefvid(refvid)
                .addChannelStatistic(statistic).addEditorType(editorType).addRecomToken(recomToken).addSimid(simid).start();
    }

    /**
     * A mutable builder whose setters do not check their arguments, so passing null replaces the
     * empty-string default and that null reaches the exposure record.
     */
    public static class Builder {

        private String docID = "";
        private String position = "";
        private String statistic = "";
        private String editorType = "";
        private String recomToken = "";
        private String simid = "";
        private String bsid = "";
        private String src = "";
        private String showtype = "";
        private String payload = "";
        private String pagetype = "";
        private String xtoken = "";
        private String startTime = "";
        private String refvid = "";

        public Builder setDocID(String docID) {
            this.docID = docID;
            return this;
        }

        public Builder setPosition(String position) {
            this.position = position;
            return this;
        }

        public Builder setStatistic(String statistic) {
            this.statistic = statistic;
            return this;
        }

        public Builder setEditorType(String editorType) {
            this.editorType = editorType;
            return this;
        }

        public Builder setRecomToken(String recomToken) {
            this.recomToken = recomToken;
            return this;
        }

        public Builder setSimid(String simid) {
            this.simid = simid;
            return this;
        }

        public Builder setBsid(String bsid) {
            this.bsid = bsid;
            return this;
        }

        public Builder setSrc(String src) {
            this.src = src;
            return this;
        }

        public Builder setShowtype(String showtype) {
            this.showtype = showtype;
            return this;
        }

        public Builder setPayload(String payload) {
            this.payload = payload;
            return this;
        }

        public Builder setPagetype(String pagetype) {
            this.pagetype = pagetype;
            return this;
        }

        public Builder setXtoken(String xtoken) {
            this.xtoken = xtoken;
            return this;
        }

        public Builder setStartTime(String startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setRefvid(String refvid) {
            this.refvid = refvid;
            return this;
        }

        /**
         * Acts as the build step: it returns a new ExposureStatistic holding the builder's values
         * at this moment, and it may be called more than once.
         */
        public ExposureStatistic builder() {
            return new ExposureStatistic(this);
        }
    }
}
