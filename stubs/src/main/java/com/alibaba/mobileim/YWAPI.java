// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the entry point that makes the IM kit and core of an
// account. No IM service runs in this build: the kits and cores it hands out sign in to nothing.
package com.alibaba.mobileim;

import android.app.Application;

public class YWAPI {

    /** Nothing to set up: there is no IM service to connect to. */
    public static void init(Application application, String appKey) {
    }

    public static YWIMKit getIMKitInstance(String userId, String appKey) {
        return new YWIMKit(userId, appKey);
    }

    public static YWIMCore createIMCore(String userId, String appKey) {
        return new YWIMCore(userId, appKey);
    }
}
