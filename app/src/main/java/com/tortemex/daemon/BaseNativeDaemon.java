/*
 * Holds a Context for native daemon subclasses and, when told the daemon died, asks the
 * DaemonProvider singleton to start its alarm.
 */
package com.tortemex.daemon;

import android.content.Context;

import unnamed.DaemonStrategy;

public class BaseNativeDaemon {

    protected Context mContext;

    public BaseNativeDaemon(Context context) {
        mContext = context;
    }

    public void onDaemonDead() {
        DaemonStrategy.DaemonProvider.getInstance().startAlarm();
    }

}
