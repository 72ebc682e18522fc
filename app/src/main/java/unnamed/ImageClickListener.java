/*
 * Callback invoked with the image view that was clicked.
 */
package unnamed;

import android.widget.ImageView;

public interface ImageClickListener {
    void onImageClick(ImageView view);
}
