package unnamed;

import android.view.animation.Interpolator;

/**
 * The date dialog's way in (IfengDateDialogUtils): it runs a little past its end and settles
 * back, as an overshoot of tension 2.
 */
public class DialogInterpolator implements Interpolator {

    private static final float TENSION = 2.0f;

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * ((TENSION + 1) * t + TENSION) + 1.0f;
    }
}
