/*
 * Serializable holder for the log report config that requestLogConfig parses and
 * RequestLogConfigCallback stores: two switch strings plus a nested slow-request limit. The
 * switches stay as the raw strings received; shouldReportErrLog and shouldReportCrashLog turn them
 * into booleans.
 */
package com.tortemex.news2.util.logreport;

import java.io.Serializable;
import java.util.List;

/**
 * 日志上报配置
 */
public final class LogReportConfig implements Serializable {

    private static final long serialVersionUID = -90000052L;

    /**
     * Returns the raw string. Use shouldReportErrLog for the boolean meaning.
     */
    public String isReportErrLog() {
        return isReportErrLog;
    }

    public void setReportErrLog(String reportErrLog) {
        isReportErrLog = reportErrLog;
    }

    /**
     * isReportCrashLog/setReportCrashLog and getIsReportCrashLog/setIsReportCrashLog read and
     * write the same field.
     */
    public String isReportCrashLog() {
        return isReportCrashLog;
    }

    public void setReportCrashLog(String reportCrashLog) {
        isReportCrashLog = reportCrashLog;
    }

    public SlowLogLimitBean getSlowLogLimit() {
        return slowLogLimit;
    }

    public void setSlowLogLimit(SlowLogLimitBean slowLogLimit) {
        this.slowLogLimit = slowLogLimit;
    }

    private String isReportErrLog;// 是否上报错误日志
    private String isReportCrashLog;
    private SlowLogLimitBean slowLogLimit;

    public boolean shouldReportErrLog() {
        // Only the exact string "1" counts as on; null, "0", "true" or " 1" all give false, and
        // the constant-first equals never throws on null.
        return "1".equals(isReportErrLog);
    }

    public boolean shouldReportCrashLog() {
        return "1".equals(isReportCrashLog);
    }

    public String getIsReportCrashLog() {
        return isReportCrashLog;
    }

    public void setIsReportCrashLog(String isReportCrashLog) {
        this.isReportCrashLog = isReportCrashLog;
    }

    @Override
    public String toString() {
        return "LogReportConfig(isReportErrLog=" + isReportErrLog +
                ", isReportCrashLog=" + isReportCrashLog +
                ", slowLogLimit=" + slowLogLimit +
                ")";
    }

    /**
     * Slow-request limits kept as strings: the seconds after which a request counts as slow, a
     * sampling fraction such as "0.1", and a UID whitelist. RequestLogConfigCallback parses the
     * seconds and stores the other two as text.
     */
    public static final class SlowLogLimitBean implements Serializable {

        private static final long serialVersionUID = -90000030L;

        public String getTimeoutRequestTime() {
            return timeoutRequestTime;
        }

        public void setTimeoutRequestTime(String timeoutRequestTime) {
            this.timeoutRequestTime = timeoutRequestTime;
        }

        public String getTimeoutSampling() {
            return timeoutSampling;
        }

        public void setTimeoutSampling(String timeoutSampling) {
            this.timeoutSampling = timeoutSampling;
        }

        public List<String> getTimeoutUidList() {
            return timeoutUidList;
        }

        public void setTimeoutUidList(List<String> timeoutUidList) {
            this.timeoutUidList = timeoutUidList;
        }

        private String timeoutRequestTime;// 请求耗时时长（单位：秒）
        private String timeoutSampling;// 采样率（0.1， 10%概率采样）
        private List<String> timeoutUidList;// uid白名单 如果命中  必定上报

        @Override
        public String toString() {
            return "SlowLogLimitBean(timeoutRequestTime=" + timeoutRequestTime +
                    ", timeoutSampling=" + timeoutSampling +
                    ", timeoutUidList=" + timeoutUidList +
                    ")";
        }

        /**
         * Carries no members; the static Companion field below holds its single instance.
         */
        public static final class Companion {
        }

        public static final Companion Companion = new Companion();
    }

    public static final class Companion {
    }

    public static final Companion Companion = new Companion();
}
