/*
 * Writes info and error lines to the Android log under tag uniauth with a uniauth: prefix while
 * debugEnabled is on; it starts on, and setDebugEnabled(false) silences both.
 */
package unnamed;

import android.util.Log;

public class LogUtil {
    private static boolean debugEnabled = true;

    public LogUtil() {
    }

    public static void logInfo(String msg) {
        if (debugEnabled) {
            Log.i("uniauth", "uniauth:" + msg);
        }

    }

    public static void logError(String msg) {
        if (debugEnabled) {
            Log.e("uniauth", "uniauth:" + msg);
        }

    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
