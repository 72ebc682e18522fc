package com.lorvatec.monitor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Part of the analytics monitor SDK (plain stand-in): a broadcast is handled only with a context
 * and an action.
 */
public class IntentValidator {

    public static boolean isValid(Context context, Intent intent) {
        return context != null && intent != null && !TextUtils.isEmpty(intent.getAction());
    }
}
