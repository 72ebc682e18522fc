// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the IM kit's string preferences, kept in the app's
// shared preferences; an unset key reads as "".
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class IMPrefsTools {

    private static final String PREFS_NAME = "openim_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringPrefs(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setStringPrefs(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void removePrefs(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
