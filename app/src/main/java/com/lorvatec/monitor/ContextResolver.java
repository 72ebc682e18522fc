package com.lorvatec.monitor;

import android.content.Context;

/**
 * Part of the analytics monitor SDK (plain stand-in): the context the monitor works with, the kept
 * application context when there is one.
 */
public class ContextResolver {

    public static Context resolve(Context context) {
        return ContextConfigurator.appContext != null ? ContextConfigurator.appContext : context;
    }
}
