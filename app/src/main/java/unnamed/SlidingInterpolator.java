package unnamed;

import android.view.animation.Interpolator;

/**
 * Settle curve of a sliding view. BaseSlidingView moves by 1 - getInterpolation(t), so this runs
 * from 1 at the start to 0 at the end: (1 - t)^2, a move that starts fast and slows down.
 */
public class SlidingInterpolator implements Interpolator {

    /**
     * The curve does not depend on the view that slides.
     */
    public SlidingInterpolator(SlidingController controller) {
    }

    @Override
    public float getInterpolation(float input) {
        float rest = 1f - Math.max(0f, Math.min(1f, input));
        return rest * rest;
    }
}
