package unnamed;

import com.tortemex.news2.activity.MySubscriptionActivity;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

/**
 * My subscriptions in edit mode: a removed category leaves the list; leaving edit mode then marks
 * it unsubscribed and uploads the change.
 */
public class SubscriptionRemoveListener implements DragSortListView.RemoveListener {

    private final MySubscriptionActivity activity;

    public SubscriptionRemoveListener(MySubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void remove(int which) {
        List<?> list = MySubscriptionActivity.getCategoryList(activity);
        if (list == null || which < 0 || which >= list.size()) {
            return;
        }
        list.remove(which);
        MySubscriptionActivity.getAdapter(activity).notifyDataSetChanged();
        MySubscriptionActivity.markPendingSave(activity);
    }
}
