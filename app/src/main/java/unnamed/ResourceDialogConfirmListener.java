package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.tortemex.news2.service.AudioPlayService;

/**
 * "Play" in the mobile-network dialog for a picked track: the play service plays that track at the
 * given position anyway (command 110, which also stops asking for the rest of the session).
 */
public class ResourceDialogConfirmListener implements DialogInterface.OnClickListener {

    private final Activity activity;
    private final String resourceId;
    private final int position;

    public ResourceDialogConfirmListener(Activity activity, String resourceId, int position) {
        this.activity = activity;
        this.resourceId = resourceId;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = AudioPlayService.buildCommandIntent(110);
        intent.putExtra("DialogId", resourceId);
        intent.putExtra("DialogPosition", position);
        activity.startService(intent);
    }
}
