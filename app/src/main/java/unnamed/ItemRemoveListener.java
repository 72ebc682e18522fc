package unnamed;

import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.fragment.MySubscriptionFragment;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

/**
 * My subscriptions (MySubscriptionFragment) in edit mode: a removed category leaves the list;
 * leaving edit mode then marks it unsubscribed and syncs the change.
 */
public class ItemRemoveListener implements DragSortListView.RemoveListener {

    private final MySubscriptionFragment fragment;

    public ItemRemoveListener(MySubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void remove(int which) {
        List<SubscriptionCategoryInfo> list = MySubscriptionFragment.getCategories(fragment);
        if (list == null || which < 0 || which >= list.size()) {
            return;
        }
        list.remove(which);
        MySubscriptionFragment.getAdapter(fragment).notifyDataSetChanged();
        MySubscriptionFragment.markSyncPending(fragment);
    }
}
