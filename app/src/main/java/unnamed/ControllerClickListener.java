package unnamed;

import android.view.View;

import com.tortemex.news2.widget.videoview.vr_video.IfengPanoVideoController;

/**
 * A tap on the panorama video's controls shows the control bar, or hides it while it shows.
 */
public class ControllerClickListener implements View.OnClickListener {

    private final IfengPanoVideoController controller;

    public ControllerClickListener(IfengPanoVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (controller.isShowing()) {
            controller.hide();
        } else {
            controller.showDefault();
        }
    }
}
