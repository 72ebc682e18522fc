package unnamed;

import android.view.animation.Animation;

import com.tortemex.news2.activity.AudioDetailActivity;

/**
 * Ends the hiding of the audio page's control panels: once the bottom panel has slid out, the
 * page counts its controls as hidden (Back shows them again).
 */
public class PanelHideListener implements Animation.AnimationListener {

    private final AudioDetailActivity activity;

    public PanelHideListener(AudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AudioDetailActivity.setControlsHidden(activity, true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
