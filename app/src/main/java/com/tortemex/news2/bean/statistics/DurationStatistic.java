/*
 * Builds a duration record through a fluent Builder and hands it to ResourceReleaser.record under
 * the duration action name. Callers chain add methods on Builder and finish with start(), which
 * constructs the immutable DurationStatistic and runs it at once. builder() instead returns the
 * object for a later runStatistics() call. Nothing is recorded unless an id was supplied.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.util.StatisticUtil;

import unnamed.ResourceReleaser;

public class DurationStatistic {
    private static final String DURATION = StatisticUtil.StatisticRecordAction.duration.toString();
    private final String id;
    private final String type;
    private final String sec;
    private final String recomToken;
    private final String simid;

    public static Builder newPageStatistic() {
        return new Builder();
    }

    public static class Builder {
        private String id;
        private String typeStr;
        private String sec;
        private String simid;
        private String recomToken;

        public Builder addID(String id) {
            this.id = id;
            return this;
        }

        public Builder addType(StatisticUtil.StatisticPageType type) {
            // A null type becomes an empty string, which runStatistics then leaves out of the
            // record.
            typeStr = type != null ? type.toString() : "";
            return this;
        }

        public Builder addTypeStr(String typeStr) {
            this.typeStr = typeStr;
            return this;
        }

        public Builder addSec(String sec) {
            this.sec = sec;
            return this;
        }

        public Builder addSimId(String simid) {
            this.simid = simid;
            return this;
        }

        public Builder addRecomToken(String recomToken) {
            this.recomToken = recomToken;
            return this;
        }

        /**
         * Builds and records in one step, and the built object is not kept.
         */
        public void start() {
            builder().runStatistics();
        }

        public DurationStatistic builder() {
            return new DurationStatistic(this);
        }

    }

    public DurationStatistic(Builder builder) {
        this.id = builder.id;
        this.type = builder.typeStr;
        this.sec = builder.sec;
        this.recomToken = builder.recomToken;
        this.simid = builder.simid;
    }

    public void runStatistics() {
        // Joins the set fields into one $-separated string. For example, type "doc", id "42", sec
        // "7" and nothing else gives "type=doc$id=42$sec=7". With no type the string starts with
        // "$id=". An empty or null id records nothing.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        StringBuilder abData = new StringBuilder();
        if (!TextUtils.isEmpty(type)) {
            abData.append("type=").append(type);
        }
        abData.append("$id=").append(id);
        if (!TextUtils.isEmpty(sec)) {
            abData.append("$sec=").append(sec);
        }
        if (!TextUtils.isEmpty(simid)) {
            abData.append("$simid=").append(simid);
        }
        if (!TextUtils.isEmpty(recomToken)) {
            abData.append("$rToken=").append(recomToken);
        }
        addRecord(abData.toString());
    }

    private void addRecord(String data) {
        ResourceReleaser.record(DURATION, data);
    }
}
