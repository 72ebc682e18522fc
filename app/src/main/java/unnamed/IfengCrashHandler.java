package unnamed;

import android.content.Context;

/**
 * The app's handler of uncaught exceptions: the crash is recorded by CrashHandler, then handed
 * on to the handler that was installed before, which ends the process.
 */
public class IfengCrashHandler implements Thread.UncaughtExceptionHandler {

    private static IfengCrashHandler instance;

    private Thread.UncaughtExceptionHandler previous;

    public static synchronized IfengCrashHandler getInstance() {
        if (instance == null) {
            instance = new IfengCrashHandler();
        }
        return instance;
    }

    /**
     * Installs this handler as the default one; a second call keeps the first previous handler.
     * The context is the application's; the report reads what it needs from IfengNewsApp.
     */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        CrashHandler.reportCrash(thread, e);
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
