package unnamed;

import com.tortemex.news2.activity.MySubscriptionNewActivity;

/**
 * My subscriptions, "retry" after a failed load: loads the first page again (the page shows its
 * loading state meanwhile). Does nothing once the page is finishing.
 */
public class RefreshRunnable implements Runnable {

    private final MySubscriptionNewActivity activity;

    public RefreshRunnable(MySubscriptionNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.loadData();
        }
    }
}
