// Stand-in for the Tencent XG push SDK: no push service runs in this build, so registering fails
// and registers nothing.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    public static void registerPush(Context context, XGIOperateCallback callback) {
        callback.onFail(null, -1, "push service not available");
    }
}
