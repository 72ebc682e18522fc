package unnamed;

import android.view.View;

/**
 * Gets the cache taps of a zhizhi audio list: the item's position, the cache action (0 starts the
 * item's download, 1 pauses it, 2 resumes it) and the tapped cache view.
 */
public interface CacheClickListener {
    void onCacheClick(int position, int action, View view);
}
