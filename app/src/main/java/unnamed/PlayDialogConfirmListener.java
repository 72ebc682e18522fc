package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.tortemex.news2.service.AudioPlayService;

/**
 * "Play" in the mobile-network dialog for the next track: the play service goes on (command 112,
 * which also stops asking for the rest of the session).
 */
public class PlayDialogConfirmListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    public PlayDialogConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startService(AudioPlayService.buildCommandIntent(112));
    }
}
