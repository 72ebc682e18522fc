/*
 * Marks the home-screen shortcut as installed: any broadcast it receives sets isShortCutInstalled
 * to true in the default shared preferences, written asynchronously with apply.
 */
package com.tortemex.news2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import unnamed.IfengLogger;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        IfengLogger.d("addShortCut>", "MyReceiver>onReceive");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean("isShortCutInstalled", true).apply();
    }
}
