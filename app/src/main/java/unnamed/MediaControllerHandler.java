package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.MediaController.MediaPlayerControl;

import com.tortemex.news2.widget.MediaController;

/**
 * The control bar's timer: message 1 (FADE_OUT) hides the bar, message 2 (SHOW_PROGRESS) moves the
 * progress bar and the time on, once a second while the video plays, the bar shows and the user
 * is not dragging.
 */
public class MediaControllerHandler extends Handler {

    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;

    private final MediaController controller;

    public MediaControllerHandler(MediaController controller) {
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
                int position = MediaController.updateProgress(controller);
                MediaPlayerControl player = MediaController.getPlayer(controller);
                if (!MediaController.isDragging(controller) && MediaController.isShowing(controller)
                        && player != null && player.isPlaying()) {
                    // next time the shown second changes
                    sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (position % 1000));
                }
                break;
        }
    }
}
