package com.jaltavia.app;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;

/**
 * Application base that counts the live activities of the base activity classes. BaseActivity and
 * its siblings report create and destroy (onActivityCreated, onActivityDestroyed), BaseFragmentActivity
 * pushes and pops itself on the task stack; both counts are one: the first live activity opens the
 * app, and when none is left the app closes. The resumed activity is held as the top activity.
 */
public class BaseApplication extends Application {

    /**
     * Activities reported through onActivityCreated, which are not on the task stack.
     */
    private int createdActivities = 0;

    private final LinkedList<Activity> taskStack = new LinkedList<Activity>();

    /**
     * Set on resume and cleared on pause, so it is null between screens.
     */
    private Activity topActivity;

    public void onActivityCreated(Activity activity) {
        createdActivities++;
    }

    public void onActivityDestroyed() {
        if (createdActivities > 0) {
            createdActivities--;
        }
    }

    /**
     * All live activities, of both kinds.
     */
    public int getActivityCount() {
        return createdActivities + taskStack.size();
    }

    public void pushTaskStack(Activity activity) {
        taskStack.push(activity);
    }

    public void popTaskStack(Activity activity) {
        taskStack.remove(activity);
    }

    /**
     * The newest activity of the given class on the task stack, or null when none is live.
     */
    public Activity findActivityInStack(Class<? extends Activity> activityClass) {
        for (Activity activity : taskStack) {
            if (activity.getClass() == activityClass) {
                return activity;
            }
        }
        return null;
    }

    public int getTaskSize() {
        return getActivityCount();
    }

    public void setCurrentActivity(Activity activity) {
        setTopActivity(activity);
    }

    public void setTopActivity(Activity activity) {
        topActivity = activity;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    public void onAppStart() {
        onOpen();
    }

    public void onAppExit() {
        onClose();
    }

    /**
     * Called when the first activity is created; subclasses start their app-wide work here.
     */
    public void onOpen() {
    }

    /**
     * Called when the last activity is destroyed; subclasses release their app-wide work here.
     */
    public void onClose() {
    }
}
