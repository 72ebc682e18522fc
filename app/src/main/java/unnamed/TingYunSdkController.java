package unnamed;

/**
 * Entry to the app-performance (trace) SDK. The SDK is outside code that no registry here serves,
 * so this controller stands in for it: traces are written to the debug log only.
 * a starts a named trace, b adds a note to it, c ends it.
 */
public class TingYunSdkController {

    private static final String TAG = "TingYunSdkController";

    public static void init() {
        IfengLogger.logDebug(TAG, "performance SDK not present, traces go to the debug log");
    }

    public static void a(String name) {
        IfengLogger.logDebug(TAG, "trace start " + name);
    }

    public static void b(String note) {
        IfengLogger.logDebug(TAG, "trace " + note);
    }

    public static void c(String name) {
        IfengLogger.logDebug(TAG, "trace end " + name);
    }
}
