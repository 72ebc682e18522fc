/*
 * Debounces clicks through one static uptime stamp shared by all callers. A call within the window
 * since the last accepted click reports rapid and leaves the stamp unchanged.
 */
package unnamed;

import android.os.SystemClock;

public class ClickThrottle {
    private static long lastClickTime;

    public static boolean isRapidClick() {
        return isRapidClickWithin(400);
    }

    public static boolean isRapidClickWithin(int ms) {
        long currentTime = SystemClock.uptimeMillis();
        boolean rapid = currentTime - lastClickTime < ms;
        if (!rapid) {
            lastClickTime = currentTime;
        }
        return rapid;
    }
}
