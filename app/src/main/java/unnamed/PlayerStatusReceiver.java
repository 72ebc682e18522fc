package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortemex.news2.activity.AudioDetailActivity;
import com.tortemex.news2.bean.AudioRsource;

/**
 * Follows the play service's broadcasts on the audio page: status changes (0 idle, 1 loading,
 * 2 playing, 3 paused, 4 completed) update the controls and the playing row; audio info updates
 * the title and the previous/next buttons.
 */
public class PlayerStatusReceiver extends BroadcastReceiver {

    private final AudioDetailActivity activity;

    public PlayerStatusReceiver(AudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || activity.isFinishing()) {
            return;
        }
        if ("action_player_status_changed_ina".equals(intent.getAction())) {
            int status = extras.getInt("key_play_status");
            switch (status) {
                case 1:
                    if (AudioDetailActivity.getLoadingView(activity) != null) {
                        AudioDetailActivity.getPlayButton(activity).setVisibility(View.GONE);
                        AudioDetailActivity.getLoadingView(activity).setVisibility(View.VISIBLE);
                        AudioDetailActivity.getLoadingAnimation(activity).start();
                    }
                    break;
                case 2:
                    AudioDetailActivity.refreshPlayingState(activity);
                    break;
                case 0:
                case 3:
                case 4:
                    activity.resetPlayingState();
                    break;
                default:
                    break;
            }
            AudioDetailActivity.refreshProgress(activity);
        } else if ("action_player_audio_info_ina".equals(intent.getAction())) {
            AudioRsource audio = extras.getParcelable("key_play_current_audio");
            AudioDetailActivity.showPlayingTitle(activity, audio);
            AudioDetailActivity.refreshNavButtons(activity);
        }
    }
}
