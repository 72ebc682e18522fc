// Stand-in for the Sina Weibo SDK: the Weibo client is never installed in this build, so sharing and
// signing in through it are reported as unavailable.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static boolean isWbInstall(Context context) {
        return false;
    }
}
