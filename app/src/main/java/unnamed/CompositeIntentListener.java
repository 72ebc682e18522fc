/*
 * Fans out each IntentListener callback to every registered listener, in the order they were
 * added. addListener skips a listener already in the list (by equals), so each one gets each call
 * once.
 */
package unnamed;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class CompositeIntentListener implements IntentListener {
    /**
     * Dispatch iterates this list directly, so a callback that adds or removes listeners during
     * dispatch makes the for-each throw ConcurrentModificationException.
     */
    private List<IntentListener> listeners = new ArrayList<>();
    public void addListener(IntentListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    public void removeListener(IntentListener listener) {
        listeners.remove(listener);
    }
    @Override
    public void onRefresh() {
        for (IntentListener intentListener : listeners) {
            intentListener.onRefresh();
        }
    }
    @Override
    public void onIntentReceived(Intent intent) {
        for (IntentListener intentListener : listeners) {
            intentListener.onIntentReceived(intent);
        }
    }
}
