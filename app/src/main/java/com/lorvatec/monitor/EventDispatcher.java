package com.lorvatec.monitor;

import android.content.Context;
import android.content.Intent;

/**
 * Part of the analytics monitor SDK (plain stand-in): receives the broadcasts that PubReceiver
 * accepts and only logs their action; nothing is collected or sent.
 */
public class EventDispatcher {

    private static EventDispatcher instance;

    private final Context context;

    private EventDispatcher(Context context) {
        this.context = context;
    }

    public static synchronized EventDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new EventDispatcher(context);
        }
        return instance;
    }

    public void dispatch(Intent intent) {
        EgLogger.d(LogConstants.LOG_TAG, "event " + intent.getAction() + " in " + context.getPackageName());
    }
}
