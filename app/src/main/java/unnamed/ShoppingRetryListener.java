package unnamed;

import android.view.View;

import com.tortemex.news2.usercenter.activity.RecordShoppingFragment;

/**
 * "Retry" on the shopping-record page after a failed load: shows the loading view and loads the
 * record page again.
 */
public class ShoppingRetryListener implements RetryListener {

    private final RecordShoppingFragment fragment;

    public ShoppingRetryListener(RecordShoppingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry(View target) {
        RecordShoppingFragment.DetailLoadableWrapper wrapper = RecordShoppingFragment.getLoadableWrapper(fragment);
        if (wrapper != null) {
            wrapper.showLoading();
        }
        // The page was loaded once already, so only a pending reload makes it load again.
        RecordShoppingFragment.reloadPending = true;
        fragment.refreshRecordUrl();
    }
}
