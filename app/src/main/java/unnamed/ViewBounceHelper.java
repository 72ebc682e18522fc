/*
 * Pulses a view to 115% scale and back on both axes together over 300 ms, using one AnimatorSet
 * that starts right away.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewBounceHelper {
    public static void bounce(View v) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1.f, 1.15f, 1.f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1.f, 1.15f, 1.f);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY);
        set.setDuration(300);
        set.start();
    }
}
