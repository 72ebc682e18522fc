/*
 * On screen-on, clears the app-wide statistics flag when DeviceUtil2 says statistics are due,
 * stores the current time as entryTime for ScreenOffReceiver to measure from, and clears recorded
 * exposures.
 */
package com.tortemex.news2.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import com.tortemex.news2.IfengNewsApp;
import com.jaltavia.app.BaseBroadcastReceiver;

import unnamed.ExposureRecorder;
import unnamed.DeviceUtil2;

public class ScreenOnReceiver extends BaseBroadcastReceiver {
    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.setPriority(Integer.MAX_VALUE);
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean shouldStartStatistic = DeviceUtil2.needRunStatistic(context);
        if (shouldStartStatistic) {
            IfengNewsApp.getInstance().setNeedRunStatistic(false);
        }
        // Overwritten at every screen-on, so each screen-off measures only the latest on-period.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("entryTime", System.currentTimeMillis()).commit();
        ExposureRecorder.clearExposures();
    }
}
