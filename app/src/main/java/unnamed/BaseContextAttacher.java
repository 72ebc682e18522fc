package unnamed;

import android.content.Context;

/**
 * Work that has to run while the application attaches its base context.
 */
public interface BaseContextAttacher {

    void onAttachBaseContext(Context base);
}
