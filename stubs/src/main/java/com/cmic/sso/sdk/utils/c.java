// Stand-in for the China Mobile one-tap sign-in SDK (its name as the SDK ships it): the SDK's event statistics. No
// statistics are kept in this build.
package com.cmic.sso.sdk.utils;

public class c {

    public static void a(String event) {
    }
}
