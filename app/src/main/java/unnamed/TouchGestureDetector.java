package unnamed;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Touch gestures of a page: a quick swipe to the right closes it, as on the other swipe-back
 * pages (direction 2 of SwipeGestureDetector).
 */
public class TouchGestureDetector {

    private final SwipeGestureDetector detector;

    private TouchGestureDetector(SwipeGestureDetector detector) {
        this.detector = detector;
    }

    public static TouchGestureDetector create(final Activity activity) {
        return new TouchGestureDetector(SwipeGestureDetector.createVelocityDetector(new SwipeCallback() {
            @Override
            public void onSwipe(int direction) {
                if (direction == 2 && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }));
    }

    /**
     * True when the event was taken as part of a swipe.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
