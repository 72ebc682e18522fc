// Stand-in for the Alipay share SDK: Alipay is never installed in this build, so no intent carries
// an answer from it and handleIntent hands nothing on.
package com.alipay.share.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class APAPIFactory {

    public static IAPApi createZFBApi(Context context, String appId, boolean checkSignature) {
        return new IAPApi() {
            @Override
            public boolean handleIntent(Intent intent, IAPAPIEventHandler handler) {
                return false;
            }
        };
    }
}
