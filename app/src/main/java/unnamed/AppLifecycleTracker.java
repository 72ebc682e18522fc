package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities, registered by the application for all of them. While one is
 * started the app is in the foreground; when the last one stops the app has gone to the
 * background and its exit work is pending.
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Cleared when the app goes to the background.
     */
    public static boolean needRestart = true;

    private static int startedActivities = 0;

    /**
     * True while at least one activity of the app is started.
     */
    public static boolean isForegroundEntry() {
        return startedActivities > 0;
    }

    /**
     * True once the last started activity has stopped, i.e. the app has left the foreground.
     */
    public static boolean isExitPending() {
        return startedActivities == 0;
    }

    /**
     * The tracker registers no system receiver of its own; nothing is left to unregister.
     */
    public void unregisterSystemReceiver() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityHook.onCreate(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityHook.onDestroy(activity);
    }
}
