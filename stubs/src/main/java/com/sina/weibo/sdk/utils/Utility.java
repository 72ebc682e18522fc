// Stand-in for the Sina Weibo SDK: helpers.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    /** A new unique id for a message object. */
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
