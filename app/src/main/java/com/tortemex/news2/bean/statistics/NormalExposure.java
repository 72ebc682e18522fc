/*
 * Turns builder-supplied fields about one feed item into an exposure: startExposure blanks
 * position when forbidSendRNum is set, checks docID, channel and the record utility's set of
 * exposed ids, builds a dedup key, and stops early when isDocAllowed accepts that key. Otherwise
 * it adds the key to the set, writes a colon-separated pageinfo record through the record utility,
 * and sends an ExposureReportBean through ExposureStatSender. Callers chain Builder setters and
 * then call start(), or call builder() to get an instance whose getExposure and
 * getExposureReportBean can be read without recording anything.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.util.StatisticUtil;

import java.util.HashSet;

import unnamed.ExposureStatSender;
import unnamed.IfengLogger;
import unnamed.ResourceReleaser;

/**
 * Builds one feed exposure. It is recorded once per in-memory key and also sent as an
 * ExposureReportBean.
 */
public class NormalExposure {

    /**
     * Of these labels, only AI and AI_FLAG are read in this class, by getRefType; the rest are
     * public constants for other code.
     */
    public static final String SINGLE_TITLE = "nopic";
    public static final String TITLE_IMAGE = "pictxt";
    public static final String SLIDE_IMAGE = "3pic";
    public static final String AI = "ai";
    public static final String AI_FLAG = "remcommend";
    public static final String BIG_IMG = "hdpic";
    public static final String VIDEO = "video";
    public static final String TOPIC = "topic";
    public static final String FOCUS = "focus";
    public static final String FOCUSHOT = "focushot";
    /**
     * All fields are copied once from the Builder; position is the only one changed afterwards,
     * when startExposure blanks it.
     */
    private String docID;
    private String position;
    private String channelStatistic;
    private String recomToken;
    private String simid;
    private String bsId;
    private String editorType;
    private String src;
    private String showtype;
    private String payload;
    private String pagetype;
    //曝光信息是否需要位置信息
    private boolean needPosition;
    private String tag;
    private boolean forbidSendRNum;//不上报rNum参数
    private String h5Json;//h5传过来的需要上报的字段

    /**
     * The plain format takes eight arguments (time plus seven fields) and the tag format nine;
     * getExposure must pass exactly as many, in this order. Payload is not part of either format
     * and is only appended later as a suffix.
     */
    private static final String RECORD_FORMAT = "%s#pageinfo#pinfo=%s:%s:%s:%s:%s:%s:%s";
    private static final String RECORD_FORMAT_TAG = "%s#pageinfo#pinfo=%s:%s:%s:%s:%s:%s:%s:%s";

    /**
     * Same as new Builder(); the entry point for chaining setters.
     */
    public static Builder newNormalExposure() {
        return new Builder();
    }

    public static class Builder {
        private String docID;
        private String position;
        private String channelStatistic;
        private String recomToken;
        private String simid;
        private String editorType;
        private String src;
        private String showtype;
        private String payload;
        private String pagetype;
        private String bsId;
        /**
         * False unless needPosition(true) is called; it decides whether the dedup key gets the
         * horizontal suffix.
         */
        private boolean needPosition = false;
        private String tag;
        private boolean forbidSendRNum;
        private String h5Json;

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

        public Builder addRecomToken(String recomToken) {
            // Null becomes "" for recomToken, simid and bsId only when their add method is called.
            // Otherwise they stay null, which the isEmpty checks also accept.
            this.recomToken = recomToken == null ? "" : recomToken;
            return this;
        }

        public Builder addSimid(String simid) {
            this.simid = simid == null ? "" : simid;
            return this;
        }

        public Builder addBsId(String bsid) {
            this.bsId = bsid == null ? "" : bsid;
            return this;
        }

        public Builder addEditorType(String editorType) {
            this.editorType = editorType;
            return this;
        }

        public Builder addSrc(String src) {
            this.src = src;
            return this;
        }

        public Builder addShowtype(String showtype) {
            this.showtype = showtype;
            return this;
        }

        public Builder addPayload(String payload) {
            this.payload = payload;
            return this;
        }

        public Builder addPagetype(String pagetype) {
            this.pagetype = pagetype;
            return this;
        }

        public Builder addTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder needPosition(boolean position) {
            this.needPosition = position;
            return this;
        }

        public Builder setForbidSendRNum(boolean forbidSendRNum) {
            this.forbidSendRNum = forbidSendRNum;
            return this;
        }

        public Builder addH5Json(String json) {
            this.h5Json = json;
            return this;
        }

        /**
         * Each call makes a new instance from the current fields, so one Builder can be changed
         * and built again.
         */
        public NormalExposure builder() {
            return new NormalExposure(this);
        }


        public Builder() {
        }

        /**
         * Copies every field except needPosition, which stays false here. If the source exposure
         * already ran with forbidSendRNum, its position is already "" and that is what gets
         * copied.
         */
        public Builder(NormalExposure exposure) {
            this.docID = exposure.docID;
            this.position = exposure.position;
            this.channelStatistic = exposure.channelStatistic;
            this.recomToken = exposure.recomToken;
            this.simid = exposure.simid;
            this.bsId = exposure.bsId;
            this.editorType = exposure.editorType;
            this.src = exposure.src;
            this.showtype = exposure.showtype;
            this.payload = exposure.payload;
            this.pagetype = exposure.pagetype;
            this.tag = exposure.tag;
            this.forbidSendRNum = exposure.forbidSendRNum;
            this.h5Json = exposure.h5Json;
        }

        /**
         * Since startExposure is private, this is the only path that records and sends an
         * exposure.
         */
        public void start() {
            builder().startExposure();
        }
    }

    /**
     * Private, so instances come only from a Builder.
     */
    private NormalExposure(Builder builder) {
        this.docID = builder.docID;
        this.position = builder.position;
        this.channelStatistic = builder.channelStatistic;
        this.recomToken = builder.recomToken;
        this.simid = builder.simid;
        this.bsId = builder.bsId;
        this.editorType = builder.editorType;
        this.src = builder.src;
        this.showtype = builder.showtype;
        this.payload = builder.payload;
        this.pagetype = builder.pagetype;
        this.needPosition = builder.needPosition;
        this.tag = builder.tag;
        this.forbidSendRNum = builder.forbidSendRNum;
        this.h5Json = builder.h5Json;
    }

    private void startExposure() {
        // This must run before the record and the report bean are built, so that neither carries a
        // position.
        if (forbidSendRNum) {
            position = "";
        }
        HashSet<String> exposureSet = IfengNewsApp.getInstance().getRecordUtil().getDocIds();
        // Without the exposed-id set, a docID or a channel, nothing is recorded or sent.
        if (exposureSet == null || TextUtils.isEmpty(docID) || TextUtils.isEmpty(channelStatistic)) {
            return;
        }
        // The key uses docID and channel only, so the same doc in the same channel at another
        // position counts as already exposed.
        String staticId= generateStaticId();
        if (IfengNewsApp.getInstance().getRecordUtil().isDocAllowed(staticId)) {
            return;//内存中判断是否曝光
        }
        // The key is stored before sending, so a repeat call with the same key returns early and
        // is not reported twice.
        exposureSet.add(staticId);
        String exposure = getExposure();
        // The record utility gets docID and channel along with the full formatted string from
        // getExposure.
        IfengNewsApp.getInstance().getRecordUtil().recordExposure(docID, channelStatistic, exposure);

        //额外接口曝光
        ExposureStatSender.getInstance().sendExposure(getExposureReportBean());
        if (!TextUtils.isEmpty(exposure)) {
            IfengLogger.logWarning("Sdebug", "NormalExposure " + exposure);
        }
    }

    /**
     * 结尾加上horizontal区分横向/竖向列表中同频道相同doc的曝光
     */
    private String generateStaticId() {
        // Example: docID "123" and channel "sy" give "123sy", or "123syhorizontal" when
        // needPosition is set.
        String generate = docID + channelStatistic;
        if (needPosition) {
            generate += "horizontal";
        }
        return generate;
    }

    /**
     * staticId here is the bare docID, not the dedup key from generateStaticId. rnum is null if no
     * position was set, or "" after startExposure ran with forbidSendRNum.
     */
    public ExposureReportBean getExposureReportBean() {
        ExposureReportBean bean = new ExposureReportBean();
        bean.setStaticId(docID);
        bean.setCh(channelStatistic);
        bean.setRnum(position);
        // Empty token and JSON are sent as null instead of "".
        bean.setRtoken(TextUtils.isEmpty(recomToken) ? null :recomToken);
        bean.setH5Json(TextUtils.isEmpty(h5Json) ? null :h5Json);
        return bean;
    }

    /**
     * Example: "<time>#pageinfo#pinfo=123:5:ai:sy:<src>:<showtype>:<pagetype>". A tag adds
     * ":<tag>". Fields that are null are formatted as "null"; only src and payload are
     * URL-encoded.
     */
    public String getExposure() {
        // A non-empty tag picks the nine-argument format, so the tag becomes the last colon field.
        String recodeformat;
        if (!TextUtils.isEmpty(tag)) {
            recodeformat = RECORD_FORMAT_TAG;
        } else {
            recodeformat = RECORD_FORMAT;
        }
        String exposure ;
        if (!TextUtils.isEmpty(tag)) {
            exposure = String.format(recodeformat, ResourceReleaser.currentTime(), docID, position, getRefType(),
                    channelStatistic, StatisticUtil.urlEncode(src), showtype, pagetype, tag);

        } else {
            exposure = String.format(recodeformat, ResourceReleaser.currentTime(), docID, position, getRefType(),
                    channelStatistic, StatisticUtil.urlEncode(src), showtype, pagetype);
        }

        // Example: rToken "t1", empty simid, bsId "b" and payload "p" append
        // "$rToken=t1$bsid=b$payload=" followed by the URL-encoded payload. With neither rToken
        // nor simid, nothing is appended, even when bsId or payload is set.
        StringBuilder sb = new StringBuilder();
        sb.append(exposure);
        // bsid and payload are appended only when rToken or simid is present. The order is always
        // rToken, simid, bsid, payload.
        if (!TextUtils.isEmpty(recomToken) || !TextUtils.isEmpty(simid)) {
            if (!TextUtils.isEmpty(recomToken)) {
                sb.append("$").append("rToken").append("=").append(recomToken);
            }
            if (!TextUtils.isEmpty(simid)) {
                sb.append("$").append("simid").append("=").append(simid);
            }
            if (!TextUtils.isEmpty(bsId)) {
                sb.append("$").append("bsid").append("=").append(bsId);
            }
            if(!TextUtils.isEmpty(payload)){
                sb.append("$payload=").append(StatisticUtil.urlEncode(payload));
            }
        }
        return sb.toString();
    }

    private String getRefType() {
        // The editor type "remcommend" is reported as "ai". Any other non-empty value passes
        // through, and empty becomes "".
        if (!TextUtils.isEmpty(editorType) && editorType.equals(AI_FLAG)) {
            return AI;
        }
        if (TextUtils.isEmpty(editorType)) {
            return "";
        }
        return editorType;
    }

}
