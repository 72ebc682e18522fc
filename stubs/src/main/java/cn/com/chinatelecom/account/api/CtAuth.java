// Stand-in for the China Telecom one-tap sign-in SDK: pre-login through the operator. This build reaches no operator gateway, so every
// pre-login is answered with a failure result.
package cn.com.chinatelecom.account.api;

import android.content.Context;

public class CtAuth {

    private static final CtAuth INSTANCE = new CtAuth();

    private TraceLogger logger;

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, TraceLogger logger) {
        this.logger = logger;
    }

    public void requestPreLogin(CtSetting setting, ResultListener listener) {
        if (logger != null) {
            logger.info("CtAuth", "pre-login not available");
        }
        listener.onResult("{\"result\":-1,\"msg\":\"pre-login not available\"}");
    }
}
