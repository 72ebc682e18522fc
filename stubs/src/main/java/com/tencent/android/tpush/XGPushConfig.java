// Stand-in for the Tencent XG push SDK's settings: there is no SDK log to switch on in this build.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    public static void enableDebug(Context context, boolean debug) {
    }
}
