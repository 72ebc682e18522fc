package unnamed;

import com.tortemex.news2.activity.AudioDetailActivity;
import com.tortemex.news2.bean.AudioDetailItem;

/**
 * Receives the extra pages of recommended audios that RecommendScrollListener asks for: their
 * rows are appended to the list, and the page request is over either way so the next can start.
 */
public class RecommendLoadCallback implements LoadListener<AudioDetailItem> {

    private final AudioDetailActivity activity;

    public RecommendLoadCallback(AudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, AudioDetailItem> beanRequest) {
        AudioDetailActivity.setRequesting(activity, false);
        if (activity.isFinishing() || beanRequest == null) {
            return;
        }
        AudioDetailItem page = beanRequest.getResult();
        if (page != null && page.getRecommendAudioList() != null && activity.adapter != null) {
            activity.adapter.addItems(page.getRecommendAudioList());
        }
    }

    @Override
    public void postExecut(BeanRequest<?, ?, AudioDetailItem> beanRequest) {
    }

    @Override
    public void loadFail(BeanRequest<?, ?, AudioDetailItem> beanRequest) {
        AudioDetailActivity.setRequesting(activity, false);
    }
}
