/*
 * Registers the app with the Tencent XG push service and implements the flavor's push setup
 * contract. In debug builds it first turns on the SDK's debug mode. It then registers through the
 * application context and only logs the success or failure result under the "TPush" tag.
 */
package com.galtalor.general;

import android.content.Context;
import android.util.Log;

import com.tortemex.flaover.push.PushFlavorInterface;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class GeneralPushFlavorImpl implements PushFlavorInterface {
    @Override
    public void initXinge(boolean isDebug, Context context) {
        if (isDebug) {
            // Debug mode is set before registerPush runs, so the registration call already uses
            // the debug setting.
            XGPushConfig.enableDebug(context.getApplicationContext(), true);
        }

        // The application context is used, not the caller's context, so the SDK holds no reference
        // to a short-lived component.
        XGPushManager.registerPush(context.getApplicationContext(),
                new XGIOperateCallback() {
                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Log.d("TPush", "registerPush onFail ：" + errCode + ",errCode：" + msg);
                    }

                    @Override
                    public void onSuccess(Object data, int flag) {
                        Log.d("TPush", "registerPush onSuccess ：" + data);
                    }
                });
    }
}
