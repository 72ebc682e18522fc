package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.tortemex.news2.service.AudioPlayService;

/**
 * "Cancel" in the mobile-network dialog: the play service stops (command 111).
 */
public class PlayDialogCancelListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    public PlayDialogCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startService(AudioPlayService.buildCommandIntent(111));
    }
}
