package unnamed;

import android.view.animation.Animation;

import com.tortemex.news2.widget.MediaController;

/**
 * Listener of the control bar's fade-in. showFor has already made the bar visible and marked it
 * showing, so the fade-in needs no further step; having its own listener keeps it from reaching
 * MediaController.onAnimationEnd, which hides the bar after the fade-out.
 */
public class ControlBarFadeInListener implements Animation.AnimationListener {

    private final MediaController controller;

    public ControlBarFadeInListener(MediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
