package unnamed;

import com.tortemex.news2.activity.SubscriptionNewActivity;

/**
 * Dismisses the subscription guide popup a few seconds after it showed.
 */
public class DismissPopupRunnable implements Runnable {

    private final SubscriptionNewActivity activity;

    public DismissPopupRunnable(SubscriptionNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            SubscriptionNewActivity.hideGuidePopup(activity);
        }
    }
}
