package unnamed;

import android.widget.AbsListView;

import com.tortemex.news2.activity.AudioDetailActivity;

/**
 * Pages in more recommended audios on the audio page: when the list is scrolled to its end, the
 * next page is asked for, one request at a time, until the last page (getTotalPages) is loaded.
 */
public class RecommendScrollListener implements AbsListView.OnScrollListener {

    private final AudioDetailActivity activity;

    public RecommendScrollListener(AudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount <= 0 || firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }
        if (AudioDetailActivity.isRequestingPage(activity)) {
            return;
        }
        if (AudioDetailActivity.getCurrentPage(activity) > AudioDetailActivity.getTotalPages(activity)) {
            return;
        }
        AudioDetailActivity.setRequesting(activity, true);
        AudioDetailActivity.requestRecommendPage(activity, AudioDetailActivity.takeNextPage(activity));
    }
}
