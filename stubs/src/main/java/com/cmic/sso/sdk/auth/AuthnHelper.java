// Stand-in for the China Mobile one-tap sign-in SDK: the sign-in helper. This build reaches no operator gateway, so it cannot be set up
// (commonInit answers false) and a forwarded result is handed to the request's listener as is.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public class AuthnHelper {

    private static AuthnHelper instance;

    private static boolean debugMode;

    private TokenListener listener;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    /** Called by reflection with the request's listener; setting up needs the gateway. */
    private boolean commonInit(Bundle bundle, String appId, String appSecret, String method, int type,
                               TokenListener listener) {
        this.listener = listener;
        return false;
    }

    public void callBackResult(String resultCode, String resultString, Bundle bundle, JSONObject response,
                               Throwable throwable) {
        if (listener != null) {
            listener.onGetTokenComplete(bundle == null ? -1 : bundle.getInt("SDKRequestCode", -1), response);
        }
    }
}
