package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.tortemex.news2.activity.AudioDetailActivity;

/**
 * Audio detail page: the detail text fades out while the control panels come back; at the end it
 * no longer shows.
 */
public class DetailHideListener implements Animation.AnimationListener {

    private final AudioDetailActivity activity;

    public DetailHideListener(AudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AudioDetailActivity.getDetailTextView(activity).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
