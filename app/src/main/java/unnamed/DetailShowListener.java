package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.tortemex.news2.activity.AudioDetailActivity;

/**
 * Audio detail page: the detail text fades in while the control panels slide away; when it is
 * shown the toggle may run again.
 */
public class DetailShowListener implements Animation.AnimationListener {

    private final AudioDetailActivity activity;

    public DetailShowListener(AudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AudioDetailActivity.getDetailTextView(activity).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AudioDetailActivity.clearAnimating(activity);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
