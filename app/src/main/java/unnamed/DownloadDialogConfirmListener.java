package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.tortemex.news2.service.AudioPlayService;

/**
 * The mobile-network dialog of an audio picked by id: confirming plays that audio anyway.
 */
public class DownloadDialogConfirmListener implements DialogInterface.OnClickListener {

    private final Activity activity;
    private final String resourceId;

    public DownloadDialogConfirmListener(Activity activity, String resourceId) {
        this.activity = activity;
        this.resourceId = resourceId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = AudioPlayService.buildCommandIntent(114);
        intent.putExtra("DialogId", resourceId);
        activity.startService(intent);
    }
}
