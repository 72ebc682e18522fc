package cc.selvozo.linkaccount.token;

import cc.selvozo.linkaccount.util.LogUtils;

import cn.com.chinatelecom.account.api.TraceLogger;

/**
 * Sends CtAuth trace output to LogUtils; only warn passes a throwable, the others pass null.
 */
public class TraceLoggerAdapter implements TraceLogger {
    @Override
    public void debug(String s, String s1) {
        LogUtils.logBoth(s, s1, null);
    }

    @Override
    public void info(String s,String s1) {
        LogUtils.logBoth(s, s1, null);
    }

    @Override
    public void warn(String s,String s1,Throwable t) {
        LogUtils.logBoth(s, s1, t);
    }
}
