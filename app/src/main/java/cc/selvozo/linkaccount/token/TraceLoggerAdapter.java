/*
 * Forwards CtAuth's debug, info and warn trace messages to LogUtils.logBoth together with their
 * tag. Only warn passes a Throwable, so all three levels end up in the same logging call.
 */
package cc.selvozo.linkaccount.token;

import cc.selvozo.linkaccount.util.LogUtils;

import cn.com.chinatelecom.account.api.TraceLogger;

public class TraceLoggerAdapter implements TraceLogger {
    @Override
    public void debug(String tag, String message) {
        LogUtils.logBoth(tag, message, null);
    }

    @Override
    public void info(String tag,String message) {
        LogUtils.logBoth(tag, message, null);
    }

    @Override
    public void warn(String tag,String message,Throwable t) {
        LogUtils.logBoth(tag, message, t);
    }
}
