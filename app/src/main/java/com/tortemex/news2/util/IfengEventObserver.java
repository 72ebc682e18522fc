package com.tortemex.news2.util;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * Receives an activity's restart, new-intent and key-event callbacks.
 */
public interface IfengEventObserver {

	void onRestart();

	void onNewIntent(Intent intent);

    boolean dispatchKeyEvent(KeyEvent event);

}
