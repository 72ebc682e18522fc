package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.tortemex.news2.fragment.VideoRecommendFragment;

/**
 * The video recommendation list's update tip once it has folded away: it is hidden.
 */
public class TipAnimatorListener extends AnimatorListenerAdapter {

    private final VideoRecommendFragment fragment;

    public TipAnimatorListener(VideoRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        View tipView = VideoRecommendFragment.getTipView(fragment);
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }
}
