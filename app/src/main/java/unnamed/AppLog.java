package unnamed;

import android.util.Log;

/**
 * The app's own log, used in debug builds: init switches it on, after which the debug lines of
 * d, debug and log are written; warnings and errors are always written.
 */
public class AppLog {

    public static boolean DEBUG = false;

    public static boolean debug = false;

    private static String tag = "AppLog";

    public static void init() {
        DEBUG = true;
        debug = true;
    }

    /**
     * The tag used when a caller gives none.
     */
    public static void setTag(String newTag) {
        if (newTag != null) {
            tag = newTag;
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * The owner is a tag, or an object whose class names the tag.
     */
    public static void log(Object owner, String msg) {
        if (DEBUG) {
            Log.d(tagOf(owner), String.valueOf(msg));
        }
    }

    public static void warn(Object owner, String msg) {
        Log.w(tagOf(owner), String.valueOf(msg));
    }

    public static void logVerbose(String tag, String msg) {
        if (DEBUG) {
            Log.v(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void logDebug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tagOf(tag), String.valueOf(msg));
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tagOf(tag), String.valueOf(msg));
    }

    public static void logWarnException(String tag, String msg, Throwable throwable) {
        Log.w(tagOf(tag), String.valueOf(msg), throwable);
    }

    public static void logError(String tag, Throwable throwable, String msg) {
        Log.e(tagOf(tag), String.valueOf(msg), throwable);
    }

    public static void logWtf(String tag, String msg) {
        Log.e(tagOf(tag), String.valueOf(msg));
    }

    private static String tagOf(Object owner) {
        if (owner == null) {
            return tag;
        }
        if (owner instanceof String) {
            return (String) owner;
        }
        return owner.getClass().getSimpleName();
    }
}
