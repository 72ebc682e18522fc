package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * Follows one activity through create, resume and destroy, and keeps the activity that was resumed
 * last. When the app comes back from the background, observers of the app's data provider are told
 * so that they refresh.
 */
public class LifecycleHelper {
    private static final Uri DATA_URI = Uri.parse("content://com.tortemex.news2.datasync.provider");

    private static WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    private final WeakReference<Activity> activity;
    private boolean created;
    private boolean destroyed;

    public LifecycleHelper(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static void onReturnToForeground(ContentResolver resolver) {
        try {
            resolver.notifyChange(DATA_URI, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void create() {
        created = true;
        destroyed = false;
    }

    public void resume() {
        created = true;
        Activity current = activity.get();
        if (current != null) {
            resumedActivity = new WeakReference<>(current);
        }
    }

    public void destroy() {
        destroyed = true;
        if (resumedActivity.get() == activity.get()) {
            resumedActivity = new WeakReference<>(null);
        }
    }
}
