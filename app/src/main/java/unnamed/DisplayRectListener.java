/*
 * Callback that receives the new display rectangle whenever it changes.
 */
package unnamed;

import android.graphics.RectF;

public interface DisplayRectListener {

    void onDisplayRectChanged(RectF rect);
}
