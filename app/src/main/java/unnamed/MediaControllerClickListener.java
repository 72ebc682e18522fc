package unnamed;

import android.view.View;

import com.tortemex.news2.widget.MediaController;

/**
 * A tap on the video's controls shows the control bar, or hides it while it shows.
 */
public class MediaControllerClickListener implements View.OnClickListener {

    private final MediaController controller;

    public MediaControllerClickListener(MediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (MediaController.isShowing(controller)) {
            controller.hide();
        } else {
            controller.show();
        }
    }
}
