package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.tortemex.news2.service.AudioPlayService;

/**
 * "Play" in the mobile-network dialog for the previous track (AudioDetailActivity.onPrevious): the
 * play service moves back anyway (command 113, which also stops asking for the rest of the
 * session).
 */
public class ShareDialogConfirmListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    public ShareDialogConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startService(AudioPlayService.buildCommandIntent(113));
    }
}
