package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.fragment.VideoRecommendFragment;

/**
 * The video recommendation list's update tip while it folds away: its height follows the animated
 * value.
 */
public class TipUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final VideoRecommendFragment fragment;

    public TipUpdateListener(VideoRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        View tipView = VideoRecommendFragment.getTipView(fragment);
        if (tipView == null) {
            return;
        }
        ViewGroup.LayoutParams params = tipView.getLayoutParams();
        params.height = (int) ((Float) animation.getAnimatedValue()).floatValue();
        tipView.setLayoutParams(params);
    }
}
