/*
 * Loads the daemon_api20 native library once, when the class is first used, and exposes a native
 * doDaemon call that takes a source directory, a process name and a service name. A load failure
 * is only printed, so a later doDaemon call fails then instead. Daemon death is handled the same
 * way as in the base class.
 */
package com.tortemex.daemon.facade;

import android.content.Context;

import com.tortemex.daemon.BaseNativeDaemon;

import unnamed.DaemonStrategy;

public class NativeDaemonAPI20 extends BaseNativeDaemon {

    static {
        try {
            System.loadLibrary("daemon_api20");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("WeakerAccess")
    public NativeDaemonAPI20(Context context) {
        super(context);
    }

    @SuppressWarnings("WeakerAccess")
    public native void doDaemon(String srcDir, String processName, String serviceName);

    @Override
    public void onDaemonDead() {
        DaemonStrategy.DaemonProvider.getInstance().startAlarm();
    }

}
