package unnamed;

import android.view.View;

import com.tortemex.news2.widget.DetailView;
import com.tortemex.news2.widget.LoadableViewWrapper;

/**
 * "Retry" on an article page that failed to load (DetailView): the loading view comes back and
 * the page owner's retry click handler loads it again.
 */
public class RetryClickListener implements RetryListener {

    private final DetailView detailView;
    private final LoadableViewWrapper wrapper;
    private final View.OnClickListener retryListener;

    public RetryClickListener(DetailView detailView, LoadableViewWrapper wrapper, View.OnClickListener retryListener) {
        this.detailView = detailView;
        this.wrapper = wrapper;
        this.retryListener = retryListener;
    }

    @Override
    public void onRetry(View target) {
        if (wrapper != null) {
            wrapper.showLoading();
        }
        if (retryListener != null) {
            retryListener.onClick(target != null ? target : detailView);
        }
    }
}
