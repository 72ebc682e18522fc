package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler of the channel edit screen (SubscriptionNewActivity), used to post its
 * delayed work (the guide popup's dismissal). It holds the screen weakly, and messages for a
 * screen that is gone or finishing are dropped.
 */
public class SubscriptionHandler extends Handler {

    private final WeakReference<Activity> activityRef;

    public SubscriptionHandler(Activity activity) {
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void dispatchMessage(Message msg) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.dispatchMessage(msg);
    }
}
