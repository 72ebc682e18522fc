/*
 * Keeps a static list of live activities in creation order, filled and emptied by lifecycle
 * callbacks, so a caller can find the activity created just before a given one.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityHook {

    public interface ActivityResolver{
        public Activity resolve(Activity activity);
    }

    private static final ArrayList<Activity> activities = new ArrayList<Activity>();
    private static ActivityResolver resolver = null;

    public static void onCreate(Activity activity) {
        activities.add(activity);
    }

    public static void onDestroy(Activity activity) {
        activities.remove(activity);
    }

    /**
     * A set resolver decides alone; otherwise an activity at index 0, absent (index -1) or null
     * yields null.
     */
    public static Activity getPreviousActivity(Activity activity) {
        if(resolver != null) {
            return resolver.resolve(activity);
        }

        if (activity != null) {
            int indexOfCurrentActivity = activities.indexOf(activity);
            if(indexOfCurrentActivity > 0) {
                return activities.get(indexOfCurrentActivity-1);
            }
        }
        return null;
    }
}
