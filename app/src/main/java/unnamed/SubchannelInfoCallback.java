package unnamed;

import com.tortemex.news2.activity.SubscriptionDetailActivity;
import com.tortemex.news2.bean.SubchannelInfo;

import java.lang.ref.WeakReference;

/**
 * The subscription channel page's first request: the channel's info, whose category decides the
 * list URL and the row beans. With it the page sets up its list and loads page 1; without it (no
 * answer, or no category) the page shows its retry view.
 */
public class SubchannelInfoCallback implements LoadListener<SubchannelInfo> {

    private final WeakReference<SubscriptionDetailActivity> activityRef;

    public SubchannelInfoCallback(SubscriptionDetailActivity activity) {
        activityRef = new WeakReference<SubscriptionDetailActivity>(activity);
    }

    @Override
    public void postExecut(BeanRequest<?, ?, SubchannelInfo> request) {
        SubchannelInfo info = request.getResult();
        if (info == null || info.getCategoryInfo() == null) {
            request.setResult(null);
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, SubchannelInfo> request) {
        SubscriptionDetailActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.onSubchannelInfoLoaded(request.getResult());
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, SubchannelInfo> request) {
        SubscriptionDetailActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.onSubchannelInfoLoaded(null);
        }
    }
}
