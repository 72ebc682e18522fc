/*
 * Keeps MiPush delivery in step with the app's own push setting: on a connectivity broadcast,
 * while MiPush is in use, it resumes or pauses the vendor client.
 */
package com.tortemex.news2.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushClient;

import unnamed.PushIntentFactory;
import unnamed.TextUtil;
import unnamed.NetworkUtils;

public class MiPushStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtil.isMiPushUsed()) {
            String action = intent.getAction();
            // Only a broadcast that finds the network connected triggers the sync; a disconnect is
            // ignored.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action) && NetworkUtils.isNetworkConnected()) {
                if (PushIntentFactory.isPushActivated(context)) {
                    MiPushClient.resumePush(context, null);
                } else {
                    MiPushClient.pausePush(context, null);
                }
            }
        }
    }
}
