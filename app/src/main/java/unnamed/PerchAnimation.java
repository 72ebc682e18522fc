package unnamed;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.tortemex.news2.sport_live_new.view.ChannelPerchView;

/**
 * Moves the bottom edge of ChannelPerchView's visible area from one value to another. At the end
 * the shrunk strip (the view's expanded state) takes drags again and scrolls on by itself, while
 * the fully opened list leaves drag mode so that it scrolls as a list.
 */
public class PerchAnimation extends Animation {

    private final ChannelPerchView perchView;
    private final float fromBottom;
    private final float toBottom;

    public PerchAnimation(ChannelPerchView perchView, float fromBottom, float toBottom, int duration) {
        this.perchView = perchView;
        this.fromBottom = fromBottom;
        this.toBottom = toBottom;
        setDuration(duration);
        setInterpolator(new DecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ChannelPerchView.getVisibleRect(perchView).bottom = (int) (fromBottom + (toBottom - fromBottom) * interpolatedTime);
        perchView.invalidate();
        if (interpolatedTime >= 1f) {
            boolean shrunk = ChannelPerchView.isExpanded(perchView);
            ChannelPerchView.setActive(perchView, shrunk);
            if (shrunk) {
                perchView.autoScroll();
            }
        }
    }

    @Override
    public boolean willChangeBounds() {
        return false;
    }
}
