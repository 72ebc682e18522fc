package unnamed;

import android.view.View;

import com.tortemex.news2.activity.MySubscriptionActivity;

/**
 * My subscriptions: a tap on the empty list loads the subscriptions again.
 */
public class EmptyViewClickListener implements View.OnClickListener {

    private final MySubscriptionActivity activity;

    public EmptyViewClickListener(MySubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MySubscriptionActivity.refreshSubscriptions(activity);
    }
}
