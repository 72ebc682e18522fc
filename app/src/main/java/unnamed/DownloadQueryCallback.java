package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.activity.CacheAudioDetailActivity;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline audio page: the downloaded audios become the page's play list, as the detail request's
 * answer does on the online page (content shown and played, or the retry view when none is left).
 * Zhizhi downloads (status flag "1", source key "zz_...") stay out of this list, as on the FM
 * page's offline list.
 */
public class DownloadQueryCallback implements DownloadManager.ListCallback {

    private final CacheAudioDetailActivity activity;

    public DownloadQueryCallback(CacheAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListLoaded(List<DownloadInfo> list) {
        final List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
        if (list != null) {
            for (DownloadInfo d : list) {
                if ("1".equals(d.getStatusFlag())
                        || (!TextUtils.isEmpty(d.getSourceKey()) && d.getSourceKey().startsWith("zz_"))) {
                    continue;
                }
                downloads.add(d);
            }
        }
        // The list is loaded on the download manager's worker thread; the page's views are
        // touched on the main thread only.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                AudioDetailItem item = CacheAudioDetailActivity.toAudioDetailItem(activity, downloads);
                activity.detailItem = item;
                if (item != null) {
                    if (activity.loadableWrapper != null) {
                        activity.loadableWrapper.showNormal();
                    }
                    activity.showAudioDetail(null, -1);
                } else if (activity.loadableWrapper != null) {
                    activity.loadableWrapper.showRetryView();
                }
            }
        });
    }
}
