/*
 * Finds a child view by its id resource name, resolved at runtime in the app's own package, so
 * "title" finds the view with id title.
 */
package unnamed;

import android.view.View;

public class ViewFinder {

    private View view;

    public ViewFinder(View view) {
        this.view = view;
    }

    ViewFinder() {
    }

    public View getView()
    {
        return view;
    }

    public View findViewByName(final String name) {
        int resId = view.getResources().getIdentifier(name, "id",
                view.getContext().getApplicationInfo().packageName);
        // getIdentifier returns 0 for an unknown name, so that case returns null without searching
        // the view tree.
        if (resId == 0) {
            return null;
        } else {
            return view.findViewById(resId);
        }
    }
}
