/*
 * Forms one statistics log line from the current local time, the subclass's record type and its
 * optional content, joined by "#". Subclasses supply the type and may override the content;
 * toString reads both on each call.
 */
package com.tortemex.news2.video_module.statistics;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class Record {
    protected static final String RECORD_TYPE_SUB = "sub";
    protected static final String RECORD_TYPE_STORE = "store";
    protected static final String RECORD_TYPE_V = "v";
    protected static final String RECORD_TYPE_TS = "ts";
    protected static final String PARAMS_SEPARATOR = "$";

    private static final String SEPARATOR = "#";

    protected String id;

    public String getId() {
        // Never returns null; an unset id reads as an empty string.
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        String record = new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss").format(new Date()) +
                SEPARATOR +
                getRecordType() +
                SEPARATOR +
                getRecordContent();

        // Removes every "null" substring, so content "a$null" ends as "a$".
        return record.replaceAll("null", "");
    }

    protected String getRecordContent() {
        return "";
    }

    protected abstract String getRecordType();
}
