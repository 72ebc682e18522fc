package unnamed;

import android.view.View;

/**
 * A tapped button bounces (ViewBounceHelper), and its action runs when the bounce is over.
 */
public final class ClickAnimation {

    /** ViewBounceHelper's bounce length. */
    private static final long DURATION = 300L;

    private ClickAnimation() {
    }

    public static void play(Runnable task, View view) {
        if (view == null) {
            task.run();
            return;
        }
        ViewBounceHelper.bounce(view);
        view.postDelayed(task, DURATION);
    }
}
