/*
 * Listens for package-removal broadcasts. When the removed package's data string contains this
 * app's package name, it deletes three preference keys and then the config file. An exception
 * thrown anywhere in that cleanup is swallowed, so the receiver always returns normally.
 */
package com.tortemex.news2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import unnamed.PreferenceUtil;

/**
 * Clears a few stored flags and the local config file when this package is removed.
 */
public class OverwriteAppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
            String dataString = intent.getDataString();
            if (dataString != null) {
                try {
                    String packageName = context.getPackageName();
                    // The data string has the form "package:<name>". The check is a substring test
                    // against this app's package name.
                    if (dataString.contains(packageName)) {
                        PreferenceUtil.remove(context, "searchbar_show_count");
                        PreferenceUtil.remove(context, "first_detail");
                        PreferenceUtil.remove(context, "first_recomment");
                        // getFileStreamPath resolves config.txt inside the app's private files
                        // directory, and the file is deleted only if it exists.
                        File configFile = context.getFileStreamPath("config.txt");
                        if (configFile.exists()) {
                            configFile.delete();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
