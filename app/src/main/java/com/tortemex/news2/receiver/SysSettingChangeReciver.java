/*
 * Whenever this receiver gets a broadcast, it stores true under the "system_font_change"
 * preference; the intent's action is never checked.
 */
package com.tortemex.news2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;
import unnamed.PreferenceUtil;

@Keep
public final class SysSettingChangeReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceUtil.put(context, "system_font_change", true);
    }
}
