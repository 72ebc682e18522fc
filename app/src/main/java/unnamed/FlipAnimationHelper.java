/*
 * Flips a view in two Rotate3dAnimation stages. animateFlip turns the view from 0 to +90 or -90
 * degrees about its centre. When that stage ends, FlipAnimationListener posts a FlipRunnable. The
 * runnable calls FlipCallback.onHalfway while the view is edge-on, so the caller can swap content
 * unseen, then rotates from the opposite 90 degrees back to 0. Each stage lasts 200 ms and uses
 * fillAfter, so the view keeps each stage's end transform.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

public class FlipAnimationHelper {

    public static void animateFlip(FlipCallback callback, View view, boolean forward,
                                   boolean depthCompensation) {
        // The pivot comes from the current size; a view not yet laid out has width 0, so it turns
        // about its left and top edges.
        final float centerX = view.getWidth() / 2.0f;
        final float centerY = view.getHeight() / 2.0f;

        Rotate3dAnimation rotation;

        if (forward) {
            rotation = new Rotate3dAnimation(0, 90, centerX, centerY, 310.0f, depthCompensation);
        } else {
            rotation = new Rotate3dAnimation(0, -90, centerX, centerY, 310.0f, depthCompensation);
        }

        long duration = 200;
        rotation.setDuration(duration);
        rotation.setFillAfter(true);

        rotation.setAnimationListener(new FlipAnimationListener(forward, callback, view, depthCompensation));

        view.startAnimation(rotation);

    }

    public interface FlipCallback {
        void onHalfway(View view);
    }

    /**
     * Links the two stages; only onAnimationEnd acts, carrying the direction, depth flag and
     * duration over to the second stage.
     */
    final static class FlipAnimationListener implements Animation.AnimationListener {
        private final boolean forward;
        private final boolean depthEnabled;
        private FlipCallback listener;
        private View view;
        private final long duration;

        private FlipAnimationListener(boolean forward, FlipCallback listener, View view, boolean depthEnabled) {
            this.forward = forward;
            this.listener = listener;
            this.view = view;
            this.depthEnabled = depthEnabled;
            duration = 200;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posting runs the second stage on a later main-loop pass, after the first animation's
            // end callback has returned.
            view.post(new FlipRunnable(forward, listener, view, depthEnabled, duration));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    final static class FlipRunnable implements Runnable {
        private FlipCallback listener;
        private View view;
        private boolean depthEnabled = false;
        private final boolean forward;
        private long duration = 200;

        public FlipRunnable(boolean forward, FlipCallback listener, View view, boolean depthEnabled, long duration) {
            this.forward = forward;
            this.listener = listener;
            this.view = view;
            this.depthEnabled = depthEnabled;
            this.duration = duration;
        }

        @Override
        public void run() {
            // The centre is read again here, before onHalfway runs, so size changes made inside
            // the callback do not move this stage's pivot.
            float centerX = view.getWidth() / 2.0f;
            float centerY = view.getHeight() / 2.0f;

            Rotate3dAnimation rotation;

            // The callback runs before the second stage starts, so any change it makes appears
            // while the view is turned edge-on.
            if (listener != null) {
                listener.onHalfway(view);
            }

            // Forward finishes from -90 to 0 with depth 0.0, while backward finishes from 90 to 0
            // with 310.0, the same depth both first stages use.
            if (forward) {
                rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 0.0f, depthEnabled);
            } else {
                rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, depthEnabled);
            }

            rotation.setDuration(duration);
            rotation.setFillAfter(true);

            view.startAnimation(rotation);
        }
    }
}
