package unnamed;

import android.content.Context;

import com.tortemex.news2.util.DynamicChannelManager;

/**
 * Whether a manual local-channel switch is still in force: the switch time stored under the key
 * (DynamicChannelManager.saveSwitchTime writes "local_switch_time") is less than
 * DynamicChannelManager.localSwitchInterval (7 days) ago. A time of 0 (never switched, or reset)
 * is never in force, so the location check may run at once.
 */
public final class SwitchTimeChecker {

    private SwitchTimeChecker() {
    }

    public static boolean isEffective(Context context, String key) {
        if (context == null) {
            return false;
        }
        long switchTime = PreferenceUtil.getLong(context, key, 0L);
        if (switchTime <= 0) {
            return false;
        }
        long elapsed = System.currentTimeMillis() - switchTime;
        return elapsed >= 0 && elapsed < DynamicChannelManager.localSwitchInterval;
    }
}
