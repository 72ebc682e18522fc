package unnamed;

import android.view.KeyEvent;

/**
 * Gets the key events of the activity it is registered with (BaseFragmentActivity.addListener)
 * before the activity handles them. Returns true when it consumed the event.
 */
public interface KeyEventHandler {
    boolean onKeyEvent(KeyEvent event);
}
