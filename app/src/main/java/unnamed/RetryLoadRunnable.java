package unnamed;

import com.tortemex.news2.activity.SubscriptionDetailActivity;

import java.lang.ref.WeakReference;

/**
 * A pull to refresh on the subscription channel page with no fresh cached first page: posted with
 * a short delay, it then loads page 1 from the network, unless the page has closed meanwhile.
 */
public class RetryLoadRunnable implements Runnable {

    private final WeakReference<SubscriptionDetailActivity> activityRef;

    public RetryLoadRunnable(SubscriptionDetailActivity activity) {
        activityRef = new WeakReference<SubscriptionDetailActivity>(activity);
    }

    @Override
    public void run() {
        SubscriptionDetailActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.reloadFirstPage();
        }
    }
}
