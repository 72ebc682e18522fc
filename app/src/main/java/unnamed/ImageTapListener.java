/*
 * Callback invoked with the tapped image view and the tap coordinates.
 */
package unnamed;

import android.widget.ImageView;

public interface ImageTapListener {
    void onImageTap(ImageView view, float x, float y);
}
