// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the IM kit's message notifications. This build shows
// none, so there is none to cancel.
package com.alibaba.mobileim.kit.common;

import com.alibaba.mobileim.UserContext;

public class IMPushNotificationHandler {

    private static final IMPushNotificationHandler INSTANCE = new IMPushNotificationHandler();

    public static IMPushNotificationHandler getInstance(UserContext userContext) {
        return INSTANCE;
    }

    public void cancelNotification() {
    }
}
