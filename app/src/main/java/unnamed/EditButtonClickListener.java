package unnamed;

import android.view.View;

import com.tortemex.news2.activity.MySubscriptionActivity;

/**
 * My subscriptions: enters or leaves the edit mode (drag to sort, remove), saving the new order on
 * leaving.
 */
public class EditButtonClickListener implements View.OnClickListener {

    private final MySubscriptionActivity activity;

    public EditButtonClickListener(MySubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MySubscriptionActivity.toggleEditMode(activity);
    }
}
