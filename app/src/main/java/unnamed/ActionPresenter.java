package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.view.WindowCallbackWrapper;

/**
 * Turns the horizontal swipes made over a page into requests to the page: the touches of the
 * activity's window pass through a swipe detector on their way to the views, and a swipe is handed
 * to callback as its direction (SwipeCallback: 2 to the right, which the page takes as back, 1 to
 * the left). A gesture that begins on a view that scrolls sideways itself (a picture carousel) is
 * that view's own.
 */
public class ActionPresenter implements SwipeCallback {

    /**
     * Gets each swipe's direction; none is told while it is null.
     */
    public IHandlerCallback callback;

    private final SwipeGestureDetector detector;
    private final Window window;
    private boolean tracking;

    /**
     * Call after the activity has set its content view, so that the window's callback is the one
     * the page keeps.
     */
    public ActionPresenter(Activity activity) {
        detector = SwipeGestureDetector.createVelocityDetector(this);
        window = activity.getWindow();
        window.setCallback(new WindowCallbackWrapper(window.getCallback()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    tracking = !scrollsSideways(window.getDecorView(), (int) event.getX(), (int) event.getY());
                }
                if (tracking) {
                    detector.onTouchEvent(event);
                }
                return super.dispatchTouchEvent(event);
            }
        });
    }

    /**
     * Whether a shown view under the point x, y of the window can scroll to either side.
     */
    private static boolean scrollsSideways(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect bounds = new Rect();
        if (!view.getGlobalVisibleRect(bounds) || !bounds.contains(x, y)) {
            return false;
        }
        if (view.canScrollHorizontally(1) || view.canScrollHorizontally(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (scrollsSideways(group.getChildAt(i), x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onSwipe(int direction) {
        if (callback != null) {
            callback.onCallback(direction);
        }
    }
}
