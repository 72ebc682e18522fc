/*
 * Callback invoked with the tapped view and the tap coordinates.
 */
package unnamed;

import android.view.View;

public interface ViewTapListener {
    void onViewTap(View view, float x, float y);
}
