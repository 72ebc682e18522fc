package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.tortemex.news2.activity.VideoListActivity;
import com.tortemex.news2.widget.videoview.VideoItemDetail;

/**
 * Video list, mobile-data dialog: "play" allows playing on mobile data from now on and plays the
 * tapped row.
 */
public class VideoTrafficConfirmListener implements DialogInterface.OnClickListener {

    private final VideoListActivity activity;
    private final View playView;
    private final int position;
    private final String videoUrl;

    public VideoTrafficConfirmListener(VideoListActivity activity, View playView, int position, String videoUrl) {
        this.activity = activity;
        this.playView = playView;
        this.position = position;
        this.videoUrl = videoUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VideoItemDetail.allowMobilePlay = true;
        if (!activity.isFinishing()) {
            activity.start(playView, videoUrl, position);
        }
    }
}
