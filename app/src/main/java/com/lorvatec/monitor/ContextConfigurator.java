package com.lorvatec.monitor;

import android.content.Context;

/**
 * Part of the analytics monitor SDK (plain stand-in): keeps the application context of the first
 * broadcast for the monitor's later work.
 */
public class ContextConfigurator {

    static Context appContext;

    public static void configure(Context context) {
        if (appContext == null && context != null) {
            Context application = context.getApplicationContext();
            appContext = application != null ? application : context;
        }
    }
}
