/*
 * Single-method callback through which a Context is handed to the implementer.
 */
package unnamed;

import android.content.Context;

public interface ContextCallback {
   void onContextReady(Context context);
}
