package unnamed;

import android.view.View;

import com.tortemex.news2.activity.AudioDetailActivity;

/**
 * Audio detail page: "retry" after a failed load loads the detail again.
 */
public class DetailRetryListener implements RetryListener {

    private final AudioDetailActivity activity;

    public DetailRetryListener(AudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(View view) {
        activity.loadAudioDetail();
    }
}
