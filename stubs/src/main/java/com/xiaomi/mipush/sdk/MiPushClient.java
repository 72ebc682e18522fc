// Stand-in for the Xiaomi push SDK: no push service runs in this build, so pausing and resuming
// push do nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void pausePush(Context context, String category) {
    }

    public static void resumePush(Context context, String category) {
    }
}
