package unnamed;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.fragment.SubscriptionNewFragment;

/**
 * Posted when the subscription page closes over the main tabs: shows the bottom tab bar again,
 * which the page hid while it showed.
 */
public class ExitSubscriptionRunnable implements Runnable {

    // Taken now: once the page is popped it no longer knows its activity.
    private final FragmentActivity activity;

    public ExitSubscriptionRunnable(SubscriptionNewFragment fragment) {
        this.activity = fragment.getActivity();
    }

    @Override
    public void run() {
        if (activity instanceof IfengTabMainActivity && !activity.isFinishing()) {
            ((IfengTabMainActivity) activity).setTabMenuShowOrHide(View.VISIBLE);
        }
    }
}
