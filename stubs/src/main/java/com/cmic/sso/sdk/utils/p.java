// Stand-in for the China Mobile one-tap sign-in SDK (its name as the SDK ships it): the SDK's saved values. Nothing
// is saved in this build, so each read gives its default.
package com.cmic.sso.sdk.utils;

public class p {

    public static String b(String key, String defaultValue) {
        return defaultValue;
    }
}
