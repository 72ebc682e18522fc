package com.lorvatec.monitor;

import android.content.Context;

/**
 * Part of the analytics monitor SDK (plain stand-in): marks the monitor set up, once; it sends
 * nothing.
 */
public class SdkInitializer {

    private static boolean initialized;

    public static synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        initialized = true;
        EgLogger.d(LogConstants.LOG_TAG, "monitor initialized");
    }
}
