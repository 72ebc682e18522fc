package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Detects app foreground and background by counting started but not stopped activities across the
 * whole Application.
 */
public class AppFrontBackMonitor {
    /**
     * Going from 0 to 1 means foreground and from 1 to 0 means background, unless an activity is
     * being recreated for a configuration change. Example: switching from
     * A to B, B starts (count 2) before A stops (count 1), so no background event fires.
     */
    private int activityCount;

    private boolean isChangingConfiguration;

    private Application application;

    private ForegroundListener listener;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
            if (activityCount == 1 && !isChangingConfiguration) {
                CrashHandler.foreground = "true";
                IfengLogger.logInfo("AppFrontBackHelper", "onForeground");
                notifyForeground();
            }
            isChangingConfiguration = false;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            isChangingConfiguration = activity.isChangingConfigurations();
            if (activityCount == 0 && !isChangingConfiguration) {
                CrashHandler.foreground = "false";
                IfengLogger.logInfo("AppFrontBackHelper", "onBackground");
                notifyBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Creates an instance of {@link AppFrontBackMonitor}
     *
     * @param context a Context whose Application is monitored
     * @return a configured instance of the AppFrontBackMonitor
     */
    public static AppFrontBackMonitor create(@NonNull Context context) {
        context = Preconditions.requireNonNull(context);
        // Each create registers another set of lifecycle callbacks with the Application.
        return new AppFrontBackMonitor((Application) context.getApplicationContext());
    }

    private AppFrontBackMonitor(Application application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Null is ignored, so the current listener stays and cannot be cleared here.
     */
    public void setListener(ForegroundListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    private void notifyForeground() {
        if (listener != null) {
            listener.onForeground();
        }
        // The exposure sender switches intervals after the listener has run, on both transitions.
        ExposureStatSender.getInstance().setForegroundIntervals();
    }

    private void notifyBackground() {
        if (listener != null) {
            listener.onBackground();
        }
        ExposureStatSender.getInstance().setBackgroundIntervals();
    }

    public interface ForegroundListener {

        /**
         * to invoke when the given Application comes foreground
         */
        void onForeground();

        /**
         * to invoke when the given Application goes background
         */
        void onBackground();
    }
}
