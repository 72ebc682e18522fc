package unnamed;

import android.content.Intent;

/**
 * A page hosted in a tab of the main screen: it gets the intent the host activity is started with
 * again, and is asked to refresh when its tab is tapped again.
 */
public interface PageCallback {

    void onNewIntent(Intent intent);

    void refresh();
}
