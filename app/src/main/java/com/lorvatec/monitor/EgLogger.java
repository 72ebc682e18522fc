package com.lorvatec.monitor;

import android.util.Log;

/**
 * The monitor's debug log, written to logcat.
 */
public class EgLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
