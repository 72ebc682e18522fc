package unnamed;

import com.tortemex.news2.activity.AudioDetailActivity;

/**
 * Tells the audio page how cancelling the collection of its program went
 * (CollectionManager.requestCollect).
 */
public class CancelCollectCallback implements CollectionManager.CollectCallback {

    private final AudioDetailActivity activity;

    public CancelCollectCallback(AudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.onCancelCollectSuccess();
    }

    @Override
    public void onFail() {
        activity.onCancelCollectFailed();
    }
}
