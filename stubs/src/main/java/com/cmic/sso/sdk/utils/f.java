// Stand-in for the China Mobile one-tap sign-in SDK (its name as the SDK ships it): the SDK's log.
package com.cmic.sso.sdk.utils;

import android.util.Log;

public class f {

    public static void a(String tag, String message) {
        Log.d(tag, message);
    }
}
