/*
 * Callback contract for delivered intents and refresh requests; CompositeIntentListener relays
 * both to many listeners.
 */
package unnamed;

import android.content.Intent;

public interface IntentListener {
    void onIntentReceived(Intent intent);
    void onRefresh();
}
