package unnamed;

import com.tortemex.news2.activity.AudioDetailActivity;

/**
 * Tells the audio page how collecting its program went (CollectionManager.requestCollect).
 */
public class CollectCallback implements CollectionManager.CollectCallback {

    private final AudioDetailActivity activity;

    public CollectCallback(AudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.onCollectSuccess();
    }

    @Override
    public void onFail() {
        activity.onCollectFailed();
    }
}
