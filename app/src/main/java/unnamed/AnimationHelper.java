package unnamed;

import android.view.View;

/**
 * Small view animations that run something when they end: the TV channel's player area fades in
 * (or out), and playback starts once it is in place.
 */
public class AnimationHelper {

    private static final long DURATION = 300;

    /**
     * Fades the view in (show) or out, then runs then on the main thread. A null view runs then
     * at once.
     */
    public static void animateThen(final View view, final boolean show, final Runnable then) {
        if (view == null) {
            if (then != null) {
                then.run();
            }
            return;
        }
        view.animate().cancel();
        if (show) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(show ? 1f : 0f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!show) {
                    view.setVisibility(View.INVISIBLE);
                }
                if (then != null) {
                    then.run();
                }
            }
        }).start();
    }
}
