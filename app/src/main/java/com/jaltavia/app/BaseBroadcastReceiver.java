package com.jaltavia.app;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * A receiver that names the actions it listens to, so a base activity can register it with its own
 * filter and unregister it when the activity is destroyed.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    public abstract IntentFilter getIntentFilter();
}
