package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.tortemex.news2.activity.CacheAudioDetailActivity;
import com.tortemex.news2.bean.AudioFileItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.download.DownloadInfo;

/**
 * Offline audio page, "follow" in the bottom bar: subscribes to the FM program of the audio that
 * plays, or unsubscribes when it is followed already, as the FM page's follow button does
 * offline. Each download carries its own program id. The button shows the stored state (selected
 * when followed) once the request succeeds; without a program id it shows "not followed".
 */
public class FollowButtonClickListener implements View.OnClickListener {

    private final CacheAudioDetailActivity activity;

    public FollowButtonClickListener(CacheAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final String programId = getPlayingProgramId();
        if (TextUtils.isEmpty(programId)) {
            v.setSelected(false);
            return;
        }
        SubscriptionManager.SubscribeCallback callback = new SubscriptionManager.SubscribeCallback() {
            @Override
            public void onSuccess() {
                v.setSelected(SubscriptionManager.isSubscribed(programId, "fm"));
            }
        };
        if (!SubscriptionManager.isSubscribed(programId, "fm")) {
            SubscriptionManager.subscribe(activity, programId, false, "fm", callback);
        } else {
            SubscriptionManager.unsubscribe(programId, "fm", callback);
        }
    }

    private String getPlayingProgramId() {
        ListView listView = activity.listView;
        int index = activity.currentIndex;
        if (listView == null || index < 0 || index >= listView.getCount()) {
            return null;
        }
        Object row = listView.getItemAtPosition(index);
        if (!(row instanceof AudioRsource)) {
            return null;
        }
        AudioRsource resource = (AudioRsource) row;
        if (!TextUtils.isEmpty(resource.getProgramID())) {
            return resource.getProgramID();
        }
        AudioFileItem file = resource.getAudioFileResource();
        DownloadInfo download = file != null ? AudioDownloadManager.getDownloadInfo(file.getFilePath()) : null;
        return download != null ? download.getProgramId() : null;
    }
}
