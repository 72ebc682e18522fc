/*
 * When the screen turns off and DeviceUtil2 says statistics should run, adds the time since the
 * last screen-on to the accumulated DURATION_TIME. The start time is entryTime, which
 * ScreenOnReceiver writes at each screen-on.
 */
package com.tortemex.news2.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import com.jaltavia.app.BaseBroadcastReceiver;

import unnamed.DeviceUtil2;

public class ScreenOffReceiver extends BaseBroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        long offTime = System.currentTimeMillis();
        boolean needRunStatistic = DeviceUtil2.needRunStatistic(context);
        if (needRunStatistic) {
            // If entryTime was never stored, the default 0 makes the added duration equal to the
            // current time in milliseconds.
            long duration = offTime - PreferenceManager.getDefaultSharedPreferences(context).getLong("entryTime", 0);
            long oldDuration = PreferenceManager.getDefaultSharedPreferences(context).getLong("DURATION_TIME", 0);
            // commit writes synchronously, so the new total is stored before onReceive returns.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("DURATION_TIME", oldDuration + duration).commit();
        }
    }

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.setPriority(Integer.MAX_VALUE);
        return intentFilter;
    }
}
