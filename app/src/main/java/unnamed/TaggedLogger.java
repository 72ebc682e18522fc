/*
 * Per-class logger whose tag is the class's simple name. Debug output goes through the shared
 * logger, and warnings go to AppLog's wtf level or Log.w. Both are skipped while the static
 * suppressed flag, shared by every instance, is set.
 */
package unnamed;

import android.util.Log;

public class TaggedLogger {
    private final String tag;

    private static boolean suppressed = true;


    public TaggedLogger(Class<?> objClass) {
        tag = objClass.getSimpleName();
    }

    public static TaggedLogger forClass(Class<?> clazz) {
        return new TaggedLogger(clazz);
    }

    public static void suppress() {
        suppressed = true;
    }

    public void logDebug(Object args) {
        // IfengLogger.logDebug also drops output once IfengLogger has been initialized.
        if (!suppressed)
            IfengLogger.logDebug(tag, args + "");
    }


    public void logWarn(Object args) {
        if (!suppressed) {
            if (AppConfig.useAppLog) {
                AppLog.logWtf(tag, args + "");
            } else {
                Log.w(tag, args + "");
            }
        }
    }

}
