package unnamed;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.tortemex.news2.usercenter.view.UserCenterViewPager;

/**
 * Moves the user center pager's head from one offset to another (expanding to 0 or collapsing to
 * the minimum offset) once a drag is released; the pages get their padding back at the end.
 */
public class HeadOffsetAnimation extends Animation {

    private static final long DURATION = 250;

    private final UserCenterViewPager pager;
    private final float fromY;
    private final float toY;

    public HeadOffsetAnimation(final UserCenterViewPager pager, float fromY, float toY) {
        this.pager = pager;
        this.fromY = fromY;
        this.toY = toY;
        setDuration(DURATION);
        setInterpolator(new DecelerateInterpolator());
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                HeadScrollState state = UserCenterViewPager.getScrollState(pager);
                state.offsetY = (int) HeadOffsetAnimation.this.toY;
                UserCenterViewPager.refreshHead(pager);
                UserCenterViewPager.applyChildrenPadding(pager, state.getHeadBottom());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        HeadScrollState state = UserCenterViewPager.getScrollState(pager);
        state.offsetY = (int) (fromY + (toY - fromY) * interpolatedTime);
        UserCenterViewPager.refreshHead(pager);
    }
}
