package unnamed;

import android.content.DialogInterface;

import com.tortemex.news2.activity.VideoListActivity;

/**
 * Video list, mobile-data dialog: "later" closes the dialog and plays nothing.
 */
public class VideoTrafficCancelListener implements DialogInterface.OnClickListener {

    public VideoTrafficCancelListener(VideoListActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
