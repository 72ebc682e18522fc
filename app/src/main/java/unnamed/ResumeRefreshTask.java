package unnamed;

import android.os.Handler;

import com.tortemex.news2.activity.AudioDetailActivity;

/**
 * Keeps the audio page's seek bar and time in step with the player while the page is in front:
 * posted from onResume, it refreshes from the play service and posts itself again every second
 * until onPause removes it.
 */
public class ResumeRefreshTask implements Runnable {

    static final long INTERVAL_MS = 1000L;

    private final AudioDetailActivity activity;

    public ResumeRefreshTask(AudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        AudioDetailActivity.refreshProgress(activity);
        Handler handler = AudioDetailActivity.getHandler(activity);
        if (handler != null && AudioDetailActivity.isResumed) {
            handler.postDelayed(this, INTERVAL_MS);
        }
    }
}
