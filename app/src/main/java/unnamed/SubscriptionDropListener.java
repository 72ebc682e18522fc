package unnamed;

import com.tortemex.news2.activity.MySubscriptionActivity;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

/**
 * My subscriptions in edit mode: a category dragged from one place to another moves there in the
 * list; the new order is saved (and uploaded) when edit mode ends.
 */
public class SubscriptionDropListener implements DragSortListView.DropListener {

    private final MySubscriptionActivity activity;

    public SubscriptionDropListener(MySubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void drop(int from, int to) {
        List<Object> list = MySubscriptionActivity.getCategoryList(activity);
        if (list == null || from == to || from < 0 || from >= list.size() || to < 0 || to >= list.size()) {
            return;
        }
        Object moved = list.remove(from);
        list.add(to, moved);
        MySubscriptionActivity.getAdapter(activity).notifyDataSetChanged();
        MySubscriptionActivity.markPendingSave(activity);
    }
}
