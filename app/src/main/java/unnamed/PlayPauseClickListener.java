package unnamed;

import android.view.View;

import com.tortemex.news2.widget.MediaController;

/**
 * The play/pause button: plays or pauses the video and keeps the control bar up.
 */
public class PlayPauseClickListener implements View.OnClickListener {

    private final MediaController controller;

    public PlayPauseClickListener(MediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        MediaController.togglePlayPause(controller);
        controller.show();
    }
}
