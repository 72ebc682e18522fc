package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Reads the metrics of the display an activity shows on (size in pixels, density).
 */
public class DisplayInfoReader {

    public static DisplayMetrics read(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }
}
