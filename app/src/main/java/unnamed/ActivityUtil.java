package unnamed;

import android.app.Activity;

/**
 * Window setup that screens run first in onCreate, before any content is set.
 */
public class ActivityUtil {

    /**
     * Requests the window feature (1 is Window.FEATURE_NO_TITLE) on the activity's window. It
     * must run before setContentView.
     */
    public static void prepare(Activity activity, int windowFeature) {
        if (activity != null) {
            activity.requestWindowFeature(windowFeature);
        }
    }
}
