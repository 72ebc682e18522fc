package unnamed;

import android.view.View;

import com.tortemex.news2.activity.MySubscriptionNewActivity;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;

/**
 * My subscriptions, pull-to-refresh while the first page in the cache is still fresh: no request
 * is made, and this ends the pull on the list (the list the page's loadable view wraps).
 */
public class RefreshRetryRunnable implements Runnable {

    private final MySubscriptionNewActivity activity;

    public RefreshRetryRunnable(MySubscriptionNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LoadableView loadableView = activity.getLoadableView();
        if (!(loadableView instanceof LoadableViewWrapper)) {
            return;
        }
        View list = ((LoadableViewWrapper) loadableView).getWrappedView();
        if (list instanceof PageListViewWithHeader) {
            ((PageListViewWithHeader) list).stopRefresh();
        }
    }
}
