package unnamed;

import android.view.View;

import com.tortemex.news2.fragment.MySubscriptionFragment;

/**
 * My subscriptions (MySubscriptionFragment): the edit button and the edit bar enter or leave the
 * edit mode (drag to sort, remove); leaving it saves the new order.
 */
public class EditToggleClickListener implements View.OnClickListener {

    private final MySubscriptionFragment fragment;

    public EditToggleClickListener(MySubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MySubscriptionFragment.toggleEditMode(fragment);
    }
}
