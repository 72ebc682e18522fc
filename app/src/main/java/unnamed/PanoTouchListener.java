package unnamed;

import android.view.MotionEvent;

import com.tortemex.news2.widget.videoview.vr_video.IfengPanoVideoView;
import com.tortemex.news2.widget.videoview.vr_video.IfengPanoVideoController;

/**
 * A tap on the playing panorama shows its controls, or hides them while they show.
 */
public class PanoTouchListener implements qm.GestureListener {

    private final IfengPanoVideoView videoView;

    public PanoTouchListener(IfengPanoVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onClick(MotionEvent e) {
        IfengPanoVideoController controller = IfengPanoVideoView.getController(videoView);
        if (controller.isShowing()) {
            controller.hide();
        } else {
            controller.showDefault();
        }
    }
}
