package unnamed;

import android.view.animation.Animation;

import com.tortemex.news2.activity.AudioDetailActivity;

/**
 * Ends the showing of the audio page's control panels: once the bottom panel is back, the
 * controls count as shown and the next toggle may run.
 */
public class PanelShowListener implements Animation.AnimationListener {

    private final AudioDetailActivity activity;

    public PanelShowListener(AudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AudioDetailActivity.setControlsHidden(activity, false);
        AudioDetailActivity.clearAnimating(activity);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
