/*
 * Converts dp to pixels using the screen density captured by init, which must run first; before
 * it, scale is 0 and every conversion returns 0.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil2 {
    private static float densityDpi;
    private static float scale;
    private static DisplayMetrics metrics;

    public static void setDensityDpi(float densityDpi) {
        DensityUtil2.densityDpi = densityDpi;
    }

    public static void init(Context context) {
        metrics = new DisplayMetrics();
        metrics = context.getResources().getDisplayMetrics();
        setDensityDpi((float) metrics.densityDpi);
        scale = getDensityDpi() / 160.0F;
    }

    public static float getDensityDpi() {
        return densityDpi;
    }

    public static int dpToPx(float dpValue) {
        // Adding 0.5 before truncating rounds positive results: at 480 dpi the scale is 3, and 1.5
        // dp gives (int)5.0 = 5.
        return (int) (dpValue * scale + 0.5F);
    }
}
