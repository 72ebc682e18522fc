/*
 * Reacts to the ipush keep-alive broadcast by checking whether this app's ipush service is running
 * and, if not, asking PushIntentFactory to sync the push state, unless MiPush or another vendor
 * channel is in use. The keep-alive type extra is only logged.
 */
package com.tortemex.news2.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.news2.IfengNewsApp;

import java.util.List;

import unnamed.PushIntentFactory;
import unnamed.TextUtil;

public class KeepAliveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.tortemex.ipush.intent.NOTIFICATION_KEEPALIVE".equals(intent.getAction())){
            String type = intent.getStringExtra("keep-alive");
            Log.i("keepalive","keep alive push message received, alive type:"+type);
            if(!isPushServiceRunning()){
                startPushServiceIfNeeded();
            }
        }
    }

    /**
     * Skipped when MiPush or a vendor push channel is in use, so the sync only happens on the
     * ipush path.
     */
    private void startPushServiceIfNeeded() {
        if(TextUtil.isMiPushUsed() || TextUtil.isVendorPushUsed()){
            return ;
        }

        PushIntentFactory.syncPushState();
    }

    /**
     * Looks for a running service whose class name contains ipush, runs in the process named after
     * this app's package and is not under the listed vendor, Android or Google prefixes; any
     * exception counts as not running.
     */
    private boolean isPushServiceRunning() {
        try {
            ActivityManager am = (ActivityManager) IfengNewsApp.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every entry; from Android 8 on, getRunningServices
            // returns only the caller's own services.
            List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
            if (runningServices != null && !runningServices.isEmpty()) {
                for (ActivityManager.RunningServiceInfo running : runningServices) {
                    ComponentName componentName = running.service;
                    String className = componentName.getClassName();
                    if (TextUtils.isEmpty(className) || className.startsWith("com.huawei") || className.startsWith("com.samsung") || className.startsWith("com.xiaomi") || className.startsWith("com.meizu")
                            || className.startsWith("com.zte") || className.startsWith("com.android") || className.startsWith("com.google")
                            || !IfengNewsApp.getInstance().getApplicationContext().getPackageName().equals(running.process)) {
                        continue;
                    }
                    if (className.contains("ipush")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
