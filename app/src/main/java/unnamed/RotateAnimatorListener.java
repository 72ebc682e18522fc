package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.tortemex.news2.widget.BaseSlidingView;

/**
 * End of the rotate animation of a sliding view that animates its real center view: the slide is
 * over (as the end of BaseSlidingView's own settle loop), and a view turned out of sight (120
 * degrees or more) tells the scroll listener.
 */
public class RotateAnimatorListener extends AnimatorListenerAdapter {

    private final BaseSlidingView slidingView;

    public RotateAnimatorListener(BaseSlidingView slidingView) {
        this.slidingView = slidingView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        slidingView.isAnimating = false;
        slidingView.onSlideFinished();
        if (slidingView.centerView != null && slidingView.centerView.getRotation() >= 120
                && slidingView.onScrolledListener != null) {
            slidingView.onScrolledListener.onScrolled();
        }
    }
}
