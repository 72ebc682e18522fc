// Stand-in for the China Mobile one-tap sign-in SDK (its name as the SDK ships it): the requests in flight, by trace
// id. No request is ever in flight in this build.
package com.cmic.sso.sdk.utils;

public class i {

    /** True when the request with this trace id has already been answered. */
    public static boolean a(String traceId) {
        return false;
    }

    /** The listener of the request with this trace id, or null. */
    public static Object c(String traceId) {
        return null;
    }
}
