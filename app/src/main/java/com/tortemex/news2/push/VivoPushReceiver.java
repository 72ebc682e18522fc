/*
 * Bridges the vivo push SDK: a new registration id is saved through PushTokenUploader under the
 * vivo channel, notification clicks are ignored, and getPushResource reports this channel as 6.
 */
package com.tortemex.news2.push;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import unnamed.PushTokenUploader;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {
    private String TAG = "VivoPushReceiver";

    @Override
    public void onReceiveRegId(Context context, String regId) {
        PushTokenUploader pushTokenUploader = new PushTokenUploader("vivo");
        pushTokenUploader.savePushToken(context, regId);
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {

    }

    public int getPushResource() {
        return 6;
    }

}
