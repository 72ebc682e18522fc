/*
 * Builds the text for one related-video exposure and passes it to the app's record utility. A
 * Builder collects values through add* calls, or copies them from an existing instance. builder()
 * only creates an instance, while start() creates one and runs startExposure at once.
 * startExposure checks the required fields and then hands docID, channelStatistic and the text
 * from getExposure to recordExposure. getExposure puts the record prefix from ResourceReleaser in
 * front and may append "$"-separated rToken and simid pairs.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import unnamed.ResourceReleaser;

/**
 * Records an exposure of a related video through the app's RecordUtil, keyed by docID and
 * channelStatistic.
 */
public class RelativeVideoExposure {
    /**
     * Page name, then docID, position, refvid and channelStatistic joined by ":". For example, d1,
     * 3, v9 and ch give <page>#vinfo#vinfo=d1:3:v9:ch.
     */
    private static final String RELATIVE_VIDEO_FORMAT = "%s#vinfo#vinfo=%s:%s:%s:%s";

    /**
     * Required. It is passed to recordExposure as its own argument and also fills the second slot
     * of the formatted text.
     */
    private String docID;

    private String position;

    /**
     * Required. It is passed to recordExposure as a key and is also the last ":"-separated value
     * in the text.
     */
    private String channelStatistic;

    private String recomToken;

    private String simid;

    private String editorType;

    /**
     * Required by startExposure, yet only written into the text, as the value after position. It
     * is not a recordExposure argument.
     */
    private String refvid;


    public static Builder newRelativeVideoExposure() {
        return new Builder();
    }

    public static class Builder {
        private String docID;
        private String position;
        private String channelStatistic;
        private String recomToken;
        private String simid;
        private String editorType;
        private String refvid;

        public Builder() {
        }

        /**
         * Copies every field, so an existing exposure can be re-sent with some values changed.
         */
        public Builder(RelativeVideoExposure relativeVideoExposure) {
            // The source's fields are read directly, so passing null here throws
            // NullPointerException.
            this.docID = relativeVideoExposure.docID;
            this.position = relativeVideoExposure.position;
            this.channelStatistic = relativeVideoExposure.channelStatistic;
            this.recomToken = relativeVideoExposure.recomToken;
            this.simid = relativeVideoExposure.simid;
            this.editorType = relativeVideoExposure.editorType;
            this.refvid = relativeVideoExposure.refvid;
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

        public Builder addRecomToken(String recomToken) {
            this.recomToken = recomToken;
            return this;
        }

        public Builder addSimid(String simid) {
            this.simid = simid;
            return this;
        }

        public Builder addEditorType(String editorType) {
            this.editorType = editorType;
            return this;
        }

        public Builder addRefvid(String refvid) {
            this.refvid = refvid;
            return this;
        }

        /**
         * Returns an unrecorded instance, so getExposure can produce the text without anything
         * being sent.
         */
        public RelativeVideoExposure builder() {
            return new RelativeVideoExposure(this);
        }

        public void start() {
            builder().startExposure();
        }
    }

    private RelativeVideoExposure(Builder builder) {
        this.docID = builder.docID;
        this.position = builder.position;
        this.channelStatistic = builder.channelStatistic;
        this.recomToken = builder.recomToken;
        this.simid = builder.simid;
        this.editorType = builder.editorType;
        this.refvid = builder.refvid;
    }

    private void startExposure() {
        // docID, refvid and channelStatistic are required. position is not checked, and a null
        // position is formatted as "null".
        if (TextUtils.isEmpty(docID)|| TextUtils.isEmpty(refvid) || TextUtils.isEmpty(channelStatistic)) {
            return;
        }
        // The same docID and channelStatistic appear both as separate arguments and inside the
        // exposure text.
        IfengNewsApp.getInstance().getRecordUtil().recordExposure(docID, channelStatistic, getExposure());
    }
    public String getExposure() {
        String content = String.format(RELATIVE_VIDEO_FORMAT, ResourceReleaser.getRecordPrefix(), docID, position, refvid, channelStatistic);
        // simid is appended only together with a recomToken. Without a token it is dropped.
        if (TextUtils.isEmpty(recomToken)) {
            return content;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(content);

        if (!TextUtils.isEmpty(recomToken)) {
            // Example: token t1 and simid s2 give
            // <page>#vinfo#vinfo=d1:3:v9:ch$rToken=t1$simid=s2. A token without a simid ends after
            // $rToken=t1.
            builder.append("$").append("rToken").append("=").append(recomToken);
        }
        if (!TextUtils.isEmpty(simid)) {
            builder.append("$").append("simid").append("=").append(simid);
        }
        return builder.toString();
    }
}
