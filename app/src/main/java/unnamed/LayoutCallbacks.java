package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs code when a view has been laid out, so that it can read the view's size: once after the
 * next layout pass, at once when the view is laid out already, or after every pass.
 */
public class LayoutCallbacks {

    /**
     * A one-shot callback that reads as its own name at the callers; it is a Runnable.
     */
    public interface LayoutPassCallback extends Runnable {
        void onPass();

        @Override
        default void run() {
            onPass();
        }
    }

    /**
     * Runs the action once, after the view's next layout pass.
     */
    public static void runAfterLayout(final View view, final Runnable action) {
        if (view == null || action == null) {
            return;
        }
        final ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver current = observer.isAlive() ? observer : view.getViewTreeObserver();
                current.removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }

    /**
     * Runs the action once the view has a layout: soon when it has one and none is pending,
     * otherwise after the next pass.
     */
    public static void runOnLayout(View view, Runnable action) {
        if (view == null || action == null) {
            return;
        }
        if (view.isLaidOut() && !view.isLayoutRequested()) {
            view.post(action);
        } else {
            runAfterLayout(view, action);
        }
    }

    /**
     * Runs the action after every layout pass of the view, as long as the view's tree lives.
     */
    public static void register(View view, final Runnable action) {
        if (view == null || action == null) {
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(action::run);
    }
}
