/*
 * Turns fling gestures into left or right swipe callbacks through a GestureDetector built with one
 * of two listeners. The fling listener reports only fast, long and mostly horizontal flings. The
 * velocity listener first accepts any long fling whose vertical velocity is small next to the
 * horizontal one, then falls back to the same rules. A positive horizontal distance reports 2 and
 * a negative one reports 1.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Swipe gesture detector
 */
public class SwipeGestureDetector extends GestureDetector {


    /**
     * Create a new swipe detector object.
     *
     * @param callback the callback to handle the swipe direction
     * @return the created detector object
     */
    public static SwipeGestureDetector createFlingDetector(SwipeCallback callback) {
        return new SwipeGestureDetector(new FlingDirectionListener(callback));
    }


    public static SwipeGestureDetector createVelocityDetector(SwipeCallback callback) {
        return new SwipeGestureDetector(new VelocitySwipeListener(callback));
    }


    private SwipeGestureDetector(OnGestureListener listener) {
        super(listener);
    }

    static final class FlingDirectionListener extends SimpleOnGestureListener {

        private SwipeCallback callback;

        public FlingDirectionListener(SwipeCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // A missing start event or callback ends the check without a swipe.
            if (e1 == null || callback == null) {
                return false;
            }
            int xDistance = (int) (e2.getX() - e1.getX());

            // Example: 150 px at 1200 px/s passes; 150 px at 800 px/s, or 80 px at any speed,
            // returns false.
            if (Math.abs(velocityX) < 1000.f || Math.abs(xDistance) < 100) {
                return false;
            }

            // the horizontal distance must be at least twice the vertical one
            int abs = Math.abs(xDistance);
            if (abs >= 100) {
                // With xDistance 150, a vertical travel of 80 fails (150 < 160), while 70 passes.
                if (abs < 2 * Math.abs(e1.getY() - e2.getY())) return false;
            }


            // The sign of the distance picks the direction: moving right (positive x) reports 2,
            // moving left reports 1.
            int direction = xDistance;
            if (direction >= 100) {
                callback.onSwipe(2);
                return true;
            } else if (direction <= -100) {
                callback.onSwipe(1);
                return true;
            }

            return false;
        }
    }

    static final class VelocitySwipeListener extends SimpleOnGestureListener {

        private SwipeCallback callback;

        public VelocitySwipeListener(SwipeCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || callback == null) {
                return false;
            }
            int xDistance = (int) (e2.getX() - e1.getX());

            // A zero horizontal velocity returns early, which also keeps the ratio below from
            // dividing by zero.
            if (velocityX == 0) {
                return false;
            }
            
            // If vertical velocity is under 0.27 of horizontal and the fling covers more than 200
            // px, it counts at any speed; velocities (500, 100) over 250 px give a ratio of 0.2
            // and report 2.
            if (Math.abs(velocityY) / Math.abs(velocityX) < 0.27f && Math.abs(xDistance) > 200) {

                if (xDistance >= 100) {
                    callback.onSwipe(2);
                } else if (xDistance <= -100) {
                    callback.onSwipe(1);
                }
                return true;

            }
            
            // Otherwise the same speed, distance and angle rules as FlingDirectionListener apply.
            if (Math.abs(velocityX) < 1000.f || Math.abs(xDistance) < 100) {
                return false;
            }

            int abs = Math.abs(xDistance);
            if (abs >= 100) {
                if (abs < 2 * Math.abs(e1.getY() - e2.getY())) return false;
            }


            int direction = xDistance;
            if (direction >= 100) {
                callback.onSwipe(2);
                return true;
            } else if (direction <= -100) {
                callback.onSwipe(1);
                return true;
            }

            return false;
        }
    }


}
