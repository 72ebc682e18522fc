package unnamed;

import com.tortemex.news2.activity.AudioDetailActivity;

/**
 * Redraws the audio list after the playing track changed, so that its row shows as playing.
 */
public class PlayingRefreshTask implements Runnable {

    private final AudioDetailActivity activity;

    public PlayingRefreshTask(AudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
