/*
 * Contract shared by the dislike pages: page id, view, callback binding and release.
 */
package unnamed;

import android.view.View;

public interface DislikePage {
    String getPageId();

    void bind(DislikeCallback listener, int mScreenHeight);

    View getView();

    void clearListener();
}
