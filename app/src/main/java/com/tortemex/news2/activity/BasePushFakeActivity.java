/*
 * Push-click trampoline that closes itself in onCreate. It reads the push fields from the intent
 * extras and, when both aid and newsType are present, records the access (only on an active
 * device), sets AppBaseActivity.pushState to 2 and broadcasts the fields to this app's own package
 * under the notification-clicked action. Subclasses supply the push resource number and a log tag.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;

import unnamed.PushIntentFactory;
import unnamed.IfengLogger;
import unnamed.DeviceUtil2;

public abstract class BasePushFakeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String clazzName = getPushTag();
        if (!TextUtils.isEmpty(clazzName)) {
            IfengLogger.logDebug(clazzName, "application start PushFakeActivity");
        }
        setContentView(R.layout.fake);
        // A missing key makes getString return null, which replaces the empty default;
        // TextUtils.isEmpty treats null as empty.
        Bundle bundle = null;
        String aid = "";
        String title = "";
        String msg = "";
        String type = "";
        String staticId = "";
        String pushType= "";
        String backChannel = "";
        String backTab = "";

        // An exception while reading leaves the fields read so far, with the rest at their
        // defaults.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                bundle = intent.getExtras();
                if (bundle != null) {
                    title = bundle.getString("title");
                    aid = bundle.getString("aid");
                    msg = bundle.getString("content");
                    type = bundle.getString("newsType");
                    staticId = bundle.getString("staticId");
                    pushType= bundle.getString("pushtype");
                    backChannel = bundle.getString("ch");
                    backTab = bundle.getString("tab");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        IfengLogger.logDebug(clazzName, "aid = " + aid + "; type = " + type + "; title = " + title + "; staticId = " + staticId);
        // Without both aid and type nothing is recorded or broadcast, but the activity still
        // finishes.
        if (!TextUtils.isEmpty(aid) && !TextUtils.isEmpty(type)) {
            dispatchPush(staticId, getPushResource(), bundle);
            AppBaseActivity.pushState = 2;
            Bundle pushBundle = new Bundle();
            pushBundle.putString("title", title);
            pushBundle.putString("message", msg);
            pushBundle.putString("aid", aid);
            pushBundle.putString("sound", "notification_sound");
            pushBundle.putString("type", type);
            pushBundle.putString("staticId", staticId);
            pushBundle.putSerializable("pushtype", pushType);
            pushBundle.putString("backChannel",backChannel);
            pushBundle.putString("backTab",backTab);
            pushBundle.putInt("push_message_type", 0);
            pushBundle.putInt("push_resource", getPushResource());
            pushBundle.putBoolean("run_access", false);

            Intent mIntent = new Intent("action.com.ifeng.news2.push.NOTIFICATIN_CLICKED");
            // setPackage limits delivery to receivers in this app.
            mIntent.setPackage(getPackageName());
            mIntent.putExtra("extra.com.ifeng.news2.push.bundle", pushBundle);
            sendBroadcast(mIntent);
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void dispatchPush(String staticId, int pr, Bundle pbExtra) {
        // The access is recorded only when the device reports itself active.
        boolean is_device_active = DeviceUtil2.isDeviceActive(IfengNewsApp.getInstance());
        if (is_device_active) {
            PushIntentFactory.recordPushAccess(staticId, pr, false, pbExtra);
        }
    }

    protected abstract int getPushResource();

    protected abstract String getPushTag();
}
