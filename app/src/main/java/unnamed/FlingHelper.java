package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Detects flings in the touch events it is fed (onTouchEvent) and hands each one to a
 * FlingListener.
 */
public class FlingHelper extends GestureDetector {

    public static FlingHelper create(FlingListener listener) {
        return new FlingHelper(new FlingForwarder(listener));
    }

    private FlingHelper(OnGestureListener listener) {
        super(listener);
    }

    static final class FlingForwarder extends SimpleOnGestureListener {

        private final FlingListener listener;

        FlingForwarder(FlingListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A null listener has nowhere to report, so the fling is not consumed.
            return listener != null && listener.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
