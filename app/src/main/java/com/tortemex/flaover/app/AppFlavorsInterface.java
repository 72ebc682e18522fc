package com.tortemex.flaover.app;

import android.content.Context;

/**
 * Application-wide work of a special channel build, loaded by FlavorsFactory; it gets the
 * application context before onCreate runs in the application's onCreate.
 */
public interface AppFlavorsInterface {

    void setContext(Context context);

    void onCreate();
}
