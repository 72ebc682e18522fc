package unnamed;

/**
 * Log calls of the loading classes; they go to IfengLogger, the app's log. getLogger gives a
 * logger named after a class.
 */
public class AppLogger {

    private final String tag;

    private AppLogger(String tag) {
        this.tag = tag;
    }

    public static AppLogger getLogger(Class<?> clazz) {
        return new AppLogger(clazz.getSimpleName());
    }

    public static void logVerbose(Object tag, Object msg) {
        IfengLogger.logVerbose(tag, msg);
    }

    public static void logDebug(Object tag, Object msg) {
        IfengLogger.logDebug(tag, msg);
    }

    public static void logInfo(Object tag, Object msg) {
        IfengLogger.logInfo(tag, msg);
    }

    public static void logWarning(Object tag, Object msg) {
        IfengLogger.logWarning(tag, msg);
    }

    public static void logWarningWithThrowable(Object tag, Object msg, Throwable throwable) {
        IfengLogger.logWarningWithThrowable(tag, msg, throwable);
    }

    public static void logError(Object tag, Object msg) {
        IfengLogger.logError(tag, msg);
    }

    public static void logErrorWithThrowable(Object tag, Object msg, Throwable throwable) {
        IfengLogger.logErrorWithThrowable(tag, msg, throwable);
    }
}
