/*
 * Records a "dwact" action as a "type=...$id=..." string through ResourceReleaser.addRecord.
 * Builder.start() builds an instance and runs runStatistics, which records nothing when type is
 * null or empty. DwActionID supplies fixed id values whose toString() becomes the id.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.util.StatisticUtil;

import unnamed.ResourceReleaser;

public class DWActionStatistic {
    public enum DwActionID {
        lis_lockstop,
        lis_lockplay,
        lis_locknext,
        lis_lockclose,
        lis_picdown
    }

    /**
     * Tag passed with every record.
     */
    private final String DWACT = "dwact";

    private String type;
    private String id;

    public static Builder newActionStatistic() {
        return new Builder();
    }

    private DWActionStatistic(Builder builder) {
        id = builder.id;
        type = builder.type;
    }

    public void runStatistics() {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        StringBuilder params = new StringBuilder();
        params.append("type=").append(type);
        // Example: type "click" with id lis_lockplay gives "type=click$id=lis_lockplay"; with no
        // id, only "type=click".
        if (!TextUtils.isEmpty(id)) {
            params.append("$id=").append(id);
        }
        addRecord(params.toString());
    }

    /**
     * 记录行为统计
     */
    private void addRecord(String statistics) {
        ResourceReleaser.addRecord(DWACT, statistics);
    }

    public static class Builder {
        private String id;
        private String type;

        /**
         * 添加id字段
         */
        public Builder addID(String id) {
            this.id = id;
            return this;
        }

        public Builder addID(DwActionID id) {
            // A null constant becomes "", so the id is left out of the record.
            this.id = id != null ? id.toString() : "";
            return this;
        }

        public Builder addType(String type) {
            this.type = type;
            return this;
        }

        public Builder addType(StatisticUtil.StatisticRecordAction type) {
            // A null constant becomes "", so runStatistics records nothing.
            this.type = type != null ? type.toString() : "";
            return this;
        }


        /**
         * Builds a fresh instance from the current values and records it at once.
         */
        public void start() {
            builder().runStatistics();
        }

        public DWActionStatistic builder() {
            return new DWActionStatistic(this);
        }
    }
}
