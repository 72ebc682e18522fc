/*
 * Receives the result of the log config request and copies its switches and slow-request limits
 * into preferences, which HttpReportLogUtil reads on every check.
 */
package com.tortemex.news2.util.logreport;

import com.tortemex.news2.IfengNewsApp;

import unnamed.BeanRequest;
import unnamed.IfengLogger;
import unnamed.IntParser;
import unnamed.LoadListener;
import unnamed.PreferenceUtil;

/**
 * 日志上报配置请求的回调，将上报开关和慢请求限制保存到偏好设置
 */
public final class RequestLogConfigCallback implements LoadListener<LogReportConfig> {
    RequestLogConfigCallback() {
    }

    @Override
    public void postExecut(BeanRequest<?, ?, LogReportConfig> beanRequest) {
        if (beanRequest.getResult() == null) {
            beanRequest.setResult(null);
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, LogReportConfig> beanRequest) {
        final LogReportConfig result = beanRequest.getResult();
        IfengLogger.logWarning("IfengLogReport", "requestLogConfig loadComplete:" + result);
        // A null result leaves every stored value as it was, as does a missing slowLogLimit below.
        if (result == null) {
            return;
        }
        PreferenceUtil.putBoolean(IfengNewsApp.getInstance(), PreferenceUtil.REPORT_NET_ERROR_KEY, result.shouldReportErrLog());
        PreferenceUtil.putBoolean(IfengNewsApp.getInstance(), PreferenceUtil.REPORT_CRASH_KEY, result.shouldReportCrashLog());
        final LogReportConfig.SlowLogLimitBean slowLogLimitBean = result.getSlowLogLimit();
        if (slowLogLimitBean != null) {
            PreferenceUtil.putString(IfengNewsApp.getInstance(), PreferenceUtil.SLOW_REQUEST_SAMPLING_KEY,
                    slowLogLimitBean.getTimeoutSampling());
            // Seconds are parsed with 1 as the fallback value; e.g. "3" stores 3, which
            // HttpReportLogUtil turns into a 3000 ms threshold.
            PreferenceUtil.putInt(IfengNewsApp.getInstance(),
                    PreferenceUtil.SLOW_REQUEST_TIME_KEY,
                    IntParser.parseInt(slowLogLimitBean.getTimeoutRequestTime(), 1));
            // The list is stored as its string form, such as "[a, b]" for a standard List, and
            // isImeiInUidList searches that text; a null list writes null.
            PreferenceUtil.putString(IfengNewsApp.getInstance(),
                    PreferenceUtil.SLOW_REQUEST_UID_LIST_KEY,
                    slowLogLimitBean.getTimeoutUidList() == null ? null : "" + slowLogLimitBean.getTimeoutUidList());
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, LogReportConfig> beanRequest) {
        // Failure is only logged; the preferences keep their previous values.
        IfengLogger.logWarning("IfengLogReport", "requestLogConfig loadFail:" + beanRequest + ".result");
    }

}
