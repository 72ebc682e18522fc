package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the album picture around its center, one full turn per duration, and can hold the
 * picture still and go on from the same angle (the audio page pauses it with the playback).
 */
public class AlbumRotateAnimation extends Animation {

    private float pivotX;
    private float pivotY;

    private boolean paused;

    /** Time into the animation when it was paused, or -1 until the next frame records it. */
    private long pausedAt = -1;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = width / 2f;
        pivotY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        t.getMatrix().setRotate(360f * interpolatedTime, pivotX, pivotY);
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        if (paused) {
            if (pausedAt < 0) {
                pausedAt = currentTime - getStartTime();
            }
            // Moving the start along with the clock keeps the angle where it was paused.
            setStartTime(currentTime - pausedAt);
        }
        return super.getTransformation(currentTime, outTransformation);
    }

    public void pauseRotation() {
        if (!paused) {
            paused = true;
            pausedAt = -1;
        }
    }

    public void resumeRotation() {
        paused = false;
    }
}
