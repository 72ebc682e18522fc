package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tortemex.news2.widget.videoview.vr_video.IfengPanoVideoController;

/**
 * The panorama controls' timer: message 1 hides the bar, message 2 moves the progress bar and
 * the times on, once a second while the video plays, the bar shows and the user is not seeking.
 */
public class ControllerHandler extends Handler {

    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;

    private final IfengPanoVideoController controller;

    public ControllerHandler(IfengPanoVideoController controller) {
        super(Looper.getMainLooper());
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case FADE_OUT:
                controller.hide();
                break;
            case SHOW_PROGRESS:
                int position = IfengPanoVideoController.updateProgress(controller);
                PanoMediaPlayer player = IfengPanoVideoController.getMediaPlayer(controller);
                if (!IfengPanoVideoController.isSeeking(controller) && controller.isShowing()
                        && player != null && player.isPlaying()) {
                    // next time the shown second changes
                    sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (position % 1000));
                }
                break;
        }
    }
}
