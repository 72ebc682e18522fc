package com.jaltavia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jaltavia.app.BaseBroadcastReceiver;

/**
 * Registered by every base activity: a close broadcast of the app finishes them all, so the app
 * can close its whole screen stack at once.
 */
public class CloseBroadCastReceiver extends BaseBroadcastReceiver {

    private final Activity activity;

    public CloseBroadCastReceiver(Activity activity) {
        this.activity = activity;
    }

    /**
     * The close action of the given app, e.g. "com.tortemex.news2.action.CLOSE".
     */
    private static String getCloseAction(Context context) {
        return context.getPackageName() + ".action.CLOSE";
    }

    @Override
    public IntentFilter getIntentFilter() {
        return new IntentFilter(getCloseAction(activity));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && getCloseAction(context).equals(intent.getAction())) {
            activity.finish();
        }
    }
}
