package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The in-app broadcast that a media account was followed ("on_follow") or unfollowed
 * ("on_cancel_follow"), with the account id in the "follow_id" extra. Subscription lists register
 * for it to update their follow buttons.
 */
public class FollowBroadcastUtil {

    public static final String ACTION_FOLLOW = "on_follow";
    public static final String ACTION_CANCEL_FOLLOW = "on_cancel_follow";

    public static void register(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FOLLOW);
        filter.addAction(ACTION_CANCEL_FOLLOW);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
