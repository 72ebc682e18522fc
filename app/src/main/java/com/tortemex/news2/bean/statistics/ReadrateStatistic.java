/*
 * Records a read-rate event for one item. Builder collects the rate, id, simid and tToken, and
 * build copies them into a ReadrateStatistic. runStatistics then joins them into a "$"-separated
 * string and records it with ResourceReleaser under the "readrate" action. Nothing is sent when
 * the id is empty.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import unnamed.ResourceReleaser;

public final class ReadrateStatistic {

    private Float rate;
    private String id;
    private String simid;
    private String tToken;

    private final String readrateAction;

    public final static class Builder {

        /**
         * These fields can be set through the bean-style setters or the chained methods; both
         * write the same field, so the last call wins.
         */
        private Float rate;
        private String id;
        private String simid;
        private String tToken;

        public final Float getRate() {
            return this.rate;
        }

        public final void setRate(Float rate) {
            this.rate = rate;
        }

        public final String getId() {
            return this.id;
        }

        public final void setId(String id) {
            this.id = id;
        }

        public final String getSimid() {
            return this.simid;
        }

        public final void setSimid(String simid) {
            this.simid = simid;
        }

        public final String getTToken() {
            return this.tToken;
        }

        public final void setTToken(String tToken) {
            this.tToken = tToken;
        }

        public final Builder rate(Float rate) {
            this.rate = rate;
            return this;
        }

        public final Builder id(String id) {
            this.id = id;
            return this;
        }

        public final Builder simId(String simId) {
            this.simid = simId;
            return this;
        }

        public final Builder tToken(String tToken) {
            this.tToken = tToken;
            return this;
        }

        /**
         * Never fails; an empty id only shows up when runStatistics runs, which then records
         * nothing.
         */
        public final ReadrateStatistic build() {
            return new ReadrateStatistic(this);
        }
    }

    /**
     * Values are read once here, so changing the Builder afterwards does not affect this object.
     */
    private ReadrateStatistic(Builder builder) {
        readrateAction = "readrate";
        rate = builder.getRate();
        id = builder.getId();
        simid = builder.getSimid();
        tToken = builder.getTToken();
    }

    public final void runStatistics() {

        if (TextUtils.isEmpty((CharSequence)id)) {
            return;
        }

        StringBuilder builder = new StringBuilder();

        builder.append("id=");
        builder.append(id);

        Float rate = this.rate;
        // Each optional value is appended only when non-null, so an empty simid or tToken still
        // adds its key, as in "$simid=". For id "7" and rate 0.5f with nothing else set, the
        // record is "id=7$rate=0.5".
        if (rate != null) {
            float r = ((Number)rate).floatValue();
            builder.append("$");
            builder.append((CharSequence)"rate=");
            builder.append(r);
        }

        String simid = this.simid;
        if (simid != null) {
            builder.append("$");
            builder.append("simid=");
            builder.append(simid);
        }

        String tToken = this.tToken;
        if (tToken != null) {
            builder.append("$");
            builder.append("tToken=");
            builder.append(tToken);
        }

        String content = builder.toString();
        this.addRecord(content);

    }

    private void addRecord(String content) {
        ResourceReleaser.record(readrateAction, content);
    }

}
