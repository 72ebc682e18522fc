package unnamed;

/**
 * Entry to the app-performance (trace) SDK. The SDK is outside code that no registry here serves,
 * so this controller stands in for it: traces are written to the debug log only.
 * startTrace starts a named trace, traceNote adds a note to it, endTrace ends it.
 */
public class TingYunSdkController {

    private static final String TAG = "TingYunSdkController";

    public static void init() {
        IfengLogger.logDebug(TAG, "performance SDK not present, traces go to the debug log");
    }

    public static void startTrace(String name) {
        IfengLogger.logDebug(TAG, "trace start " + name);
    }

    public static void traceNote(String note) {
        IfengLogger.logDebug(TAG, "trace " + note);
    }

    public static void endTrace(String name) {
        IfengLogger.logDebug(TAG, "trace end " + name);
    }
}
