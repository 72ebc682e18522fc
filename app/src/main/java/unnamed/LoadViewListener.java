package unnamed;

import android.view.View;

/**
 * Told by NewsChannelList before it loads the image of a visible row's view.
 *
 * @param <T> the list's item type
 */
public interface LoadViewListener<T> {
    void loadView(View view);
}
