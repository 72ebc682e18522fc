package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.tortemex.news2.service.AudioPlayService;

/**
 * The mobile-network dialog of an audio picked by id: declining stops the playback.
 */
public class DownloadDialogCancelListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    public DownloadDialogCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startService(AudioPlayService.buildCommandIntent(111));
    }
}
