/*
 * Builds one "$"-separated key=value record for the video action and passes it to
 * ResourceReleaser.record, under the action name taken from StatisticUtil. The Builder gathers
 * values through add* calls and converts a clock-style vdur into seconds when it is added. start()
 * is the only public entry: it copies the Builder's values into a new instance and records it in
 * the same call, so the instance is never returned. The Builder keeps its values, so calling start
 * again records a second, separate entry.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.util.StatisticUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.IfengLogger;
import unnamed.ResourceReleaser;

/**
 * Records a video ("v") action. vid is required; all other fields are optional.
 */
public class VStatistic {
    private final static String TAG = "VStatistic";
    private static final String V_ACTION = StatisticUtil.StatisticRecordAction.v.toString();
    /**
     * Every field is final and set once from the Builder in the constructor, so a built record
     * cannot change before it is written.
     */
    private final String vid;
    private final String pdur;
    private final String vdur;

    private final String pgid;
    private final String yn;
    private final String tag;
    private final String ref;
    private final String ptype;
    private final String type;
    private final String showtype;
    private final String atype;
    private final String src;
    private final String rtoken;
    private final String simid;
    private final String vtype;
    private final String reftype;

    public static Builder newVStatistic() {
        return new Builder();
    }

    private VStatistic(Builder builder) {
        vid = builder.vid;
        pdur = builder.pdur;
        vdur = builder.vdur;
        pgid = builder.pgid;
        yn = builder.yn;
        tag = builder.tag;
        ref = builder.ref;
        ptype = builder.ptype;
        type = builder.type;
        showtype = builder.showtype;
        atype = builder.atype;
        src = builder.src;
        rtoken = builder.rtoken;
        simid = builder.simid;
        vtype = builder.vtype;
        reftype = builder.reftype;
    }

    /**
     * Nothing is recorded without a vid, so the output always starts with vid=.
     */
    private void runStatistics() {
        if (TextUtils.isEmpty(vid)) {
            return;
        }
        // Example: vid=v1$pdur=30$vdur=95$ref=r2.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(vid)) {
            builder.append("vid=").append(vid);
        }
        // pdur is appended even when unset, which yields $pdur=null.
        builder.append("$pdur=").append(pdur);
        // All keys after pdur are added only when non-empty, in this fixed order. For example, ref
        // always follows tag, whatever order the add* calls were made in.
        if (!TextUtils.isEmpty(vdur)) {
            builder.append("$vdur=").append(vdur);
        }
        if (!TextUtils.isEmpty(pgid)) {
            builder.append("$pgid=").append(pgid);
        }
        if (!TextUtils.isEmpty(yn)) {
            builder.append("$yn=").append(yn);
        }
        if (!TextUtils.isEmpty(tag)) {
            builder.append("$tag=").append(tag);
        }
        if (!TextUtils.isEmpty(ref)) {
            builder.append("$ref=").append(ref);
        }
        if (!TextUtils.isEmpty(ptype)) {
            builder.append("$ptype=").append(ptype);
        }
        if (!TextUtils.isEmpty(type)) {
            builder.append("$type=").append(type);
        }
        if (!TextUtils.isEmpty(showtype)) {
            builder.append("$showtype=").append(showtype);
        }
        if (!TextUtils.isEmpty(atype)) {
            builder.append("$atype=").append(atype);
        }
        if (!TextUtils.isEmpty(src)) {
            // Unlike PageStatistic, src is appended here without encoding.
            builder.append("$src=").append(src);
        }
        if (!TextUtils.isEmpty(rtoken)) {
            // The key is "rToken" even though the field is rtoken.
            builder.append("$rToken=").append(rtoken);
        }
        if (!TextUtils.isEmpty(simid)) {
            builder.append("$simid=").append(simid);
        }
        if (!TextUtils.isEmpty(vtype)) {
            builder.append("$vtype=").append(vtype);
        }
        if (!TextUtils.isEmpty(reftype)) {
            builder.append("$reftype=").append(reftype);
        }

        // Only the action name and this string go to ResourceReleaser. No result is returned or
        // checked here.
        addRecord(builder.toString());
    }

    private void addRecord(String content) {
        ResourceReleaser.record(V_ACTION, content);
    }

    public static class Builder {
        private String vid;
        private String pdur;
        private String vdur;
        private String pgid;
        private String yn;
        private String tag;
        private String ref;
        private String ptype;
        private String type;
        private String showtype;
        private String atype;
        private String src;
        private String rtoken;
        private String simid;
        private String vtype;
        private String reftype;

        /**
         * Required: if vid is null or empty, start() builds the instance but records nothing.
         */
        public Builder addVid(String vid) {
            this.vid = vid;
            return this;
        }

        /**
         * Stored exactly as given. Unlike vdur it is never converted, so a value such as
         * "00:00:30" is recorded as that text.
         */
        public Builder addPdur(String pdur) {
            this.pdur = pdur;
            return this;
        }

        /**
         * Null or empty input returns early and leaves any earlier vdur in place.
         */
        public Builder addVdur(String vdur) {
            if (TextUtils.isEmpty(vdur)) {
                return this;
            }
            // "HH:mm:ss" durations are converted to a number of seconds
            if (vdur.contains(":")) {
                // Example: "01:02:03" becomes 3600 + 120 + 3 = "3723". Input that does not parse
                // is stored unchanged.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                // The pattern needs all three parts. "12:30" has no seconds, so it throws
                // ParseException and is stored as "12:30".
                try {
                    Date date = sdf.parse(vdur);
                    int seconds;
                    // The deprecated Date getters read the fields in the default time zone, the
                    // same zone the parser used, so they return the hours, minutes and seconds of
                    // the text.
                    seconds = date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds();
                    vdur = "" + seconds;
                } catch (ParseException e) {
                    e.printStackTrace();
                    IfengLogger.log(TAG, "时间格式异常:" + vdur);
                } catch (Exception e) {
                    IfengLogger.log(TAG, "时间格式异常:" + vdur);
                }
            }
            // Input without ":" is stored unchecked. "95" stays "95", and any non-numeric text is
            // kept as well.
            this.vdur = vdur;
            return this;
        }

        public Builder addPgid(String pgid) {
            this.pgid = pgid;
            return this;
        }

        public Builder addYn(String yn) {
            this.yn = yn;
            return this;
        }

        public Builder addTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder addPtype(String ptype) {
            this.ptype = ptype;
            return this;
        }

        public Builder addType(String type) {
            this.type = type;
            return this;
        }

        public Builder addShowType(String showtype) {
            this.showtype = showtype;
            return this;
        }

        public Builder addAType(String atype) {
            this.atype = atype;
            return this;
        }

        public Builder addRef(String ref) {
            this.ref = ref;
            return this;
        }

        public Builder addSrc(String src) {
            this.src = src;
            return this;
        }

        public Builder addRtoken(String rtoken) {
            this.rtoken = rtoken;
            return this;
        }

        public Builder addSimid(String simid) {
            this.simid = simid;
            return this;
        }

        public Builder addVtype(String vtype) {
            this.vtype = vtype;
            return this;
        }

        public Builder addReftype(String reftype) {
            this.reftype = reftype;
            return this;
        }

        /**
         * builder() is private, so start is the only way to build and record. It sends
         * immediately.
         */
        public void start() {
            builder().runStatistics();
        }

        private VStatistic builder() {
            return new VStatistic(this);
        }
    }
}
