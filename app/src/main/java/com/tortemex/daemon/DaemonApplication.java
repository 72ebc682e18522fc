package com.tortemex.daemon;

import android.app.Application;
import android.content.Context;

import unnamed.BaseContextAttacher;

/**
 * Daemon Application
 */
public abstract class DaemonApplication extends Application {

    private boolean mHasAttachBaseContext = false;
    /**
     * initConfiguration runs during field initialization, before any subclass constructor body, so
     * overrides must not read subclass fields.
     */
    private final BaseContextAttacher mDaemon = new DefaultDaemon(initConfiguration());

    /**
     * initConfiguration can and should be overridden with ur custom configurations.
     */
    protected abstract DaemonConfigurations initConfiguration();

    @Override
    protected final void attachBaseContext(Context base) {
        // A repeated call neither reattaches the base context nor starts the daemon twice.
        if (mHasAttachBaseContext) return;
        mHasAttachBaseContext = true;

        super.attachBaseContext(base);
        mDaemon.onAttachBaseContext(base);
        attachBaseContextAfterDaemon(base);
    }

    /**
     * subclass can override this method to do something after attachBaseContext
     */
    protected void attachBaseContextAfterDaemon(Context base) {
    }
}
