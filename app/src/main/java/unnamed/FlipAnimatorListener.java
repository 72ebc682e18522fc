/*
 * The second stage of a flip done with property animators. When the first animator ends, a
 * runnable is posted that calls onHalfway and then rotates the view around the X axis from -90 to
 * 10 and then to 0. Each step takes duration ms, so settling takes twice the duration. The fields
 * must be set before the first animation ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

final class FlipAnimatorListener extends AnimatorListenerAdapter {

    View view;
    FlipAnimationHelper.FlipCallback callback;
    long duration;

    @Override
    public void onAnimationEnd(Animator animation) {
        view.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onHalfway(view);
                }
                AnimatorSet set = new AnimatorSet();
                Animator animator = ObjectAnimator.ofFloat(view, "rotationX", -90, 10);
                animator.setDuration(duration);
                Animator animator1 = ObjectAnimator.ofFloat(view, "rotationX", 10, 0);
                animator1.setDuration(duration);
                set.playSequentially(animator, animator1);
                set.start();
            }
        });
    }
}
