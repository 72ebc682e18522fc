package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tortemex.news2.activity.AudioDetailActivity;
import com.tortemex.news2.service.AudioPlayService;

/**
 * Binds the audio page to the play service: the page keeps the service, the service asks the page
 * before playing on a mobile network, and a track that already plays shows as playing.
 */
public class PlayServiceConnection implements ServiceConnection {

    private final AudioDetailActivity activity;

    public PlayServiceConnection(AudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (!(binder instanceof AudioPlayService.LocalBinder)) {
            return;
        }
        AudioPlayService service = ((AudioPlayService.LocalBinder) binder).getService();
        AudioDetailActivity.setPlayService(activity, service);
        service.setPlayCallback(activity);
        AudioPlayer player = service.getPlayer();
        if (player != null && player.getPlayStatus() == 2) {
            AudioDetailActivity.refreshPlayingState(activity);
        }
        AudioDetailActivity.refreshProgress(activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        AudioDetailActivity.setPlayService(activity, null);
    }
}
