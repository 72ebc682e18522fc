package unnamed;

import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.fragment.MySubscriptionFragment;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

/**
 * My subscriptions (MySubscriptionFragment) in edit mode: a category dragged from one place to
 * another moves there in the list; the new order is saved (and synced) when edit mode ends.
 */
public class ItemDropListener implements DragSortListView.DropListener {

    private final MySubscriptionFragment fragment;

    public ItemDropListener(MySubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void drop(int from, int to) {
        List<SubscriptionCategoryInfo> list = MySubscriptionFragment.getCategories(fragment);
        if (list == null || from == to || from < 0 || from >= list.size() || to < 0 || to >= list.size()) {
            return;
        }
        SubscriptionCategoryInfo moved = list.remove(from);
        list.add(to, moved);
        MySubscriptionFragment.getAdapter(fragment).notifyDataSetChanged();
        MySubscriptionFragment.markSyncPending(fragment);
    }
}
