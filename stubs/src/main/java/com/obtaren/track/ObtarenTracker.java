// Stand-in for the Obtaren analytics SDK's tracker: a plain stand-in that records nothing and sends
// nothing; init only keeps the key and channel it is given.
package com.obtaren.track;

import android.content.Context;

public final class ObtarenTracker {

    private static String appKey;
    private static String channel;

    private ObtarenTracker() {
    }

    public static void init(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }
}
