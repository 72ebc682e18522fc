package com.tortemex.news2.swipe;

import android.app.Activity;
import android.view.View;
import android.view.ViewPropertyAnimator;

import unnamed.SwipeInfo;

/**
 * The consumer that closes a page by swiping it away from an enabled edge. The page follows the
 * finger; let go past a third of its size, or flung away, it slides out and the activity finishes,
 * else it slides back.
 */
public class ActivitySlidingBackConsumer extends SwipeInfo {

    private static final float CLOSE_SHARE = 1 / 3f;
    private static final int FLING_DP_PER_SECOND = 1000;
    private static final long SLIDE_MILLIS = 200;

    private final Activity activity;

    public ActivitySlidingBackConsumer(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeMove(int direction, float distance) {
        View content = content();
        if (content == null) {
            return;
        }
        float offset = Math.min(distance, size(content, direction));
        if (isHorizontal(direction)) {
            content.setTranslationX(direction == DIRECTION_LEFT ? offset : -offset);
        } else {
            content.setTranslationY(direction == DIRECTION_TOP ? offset : -offset);
        }
    }

    @Override
    public void onSwipeRelease(int direction, float distance, float velocity) {
        View content = content();
        if (content == null) {
            return;
        }
        float size = size(content, direction);
        float flingVelocity = FLING_DP_PER_SECOND * activity.getResources().getDisplayMetrics().density;
        boolean close = distance > size * CLOSE_SHARE || velocity > flingVelocity;
        float end = close ? (direction == DIRECTION_LEFT || direction == DIRECTION_TOP ? size : -size) : 0;
        ViewPropertyAnimator animator = isHorizontal(direction)
                ? content.animate().translationX(end) : content.animate().translationY(end);
        animator.setDuration(SLIDE_MILLIS);
        if (close) {
            animator.withEndAction(this::closePage);
        }
        animator.start();
    }

    private void closePage() {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    private View content() {
        return wrapper == null ? null : wrapper.getContentView();
    }

    private static boolean isHorizontal(int direction) {
        return direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT;
    }

    private static float size(View content, int direction) {
        return isHorizontal(direction) ? content.getWidth() : content.getHeight();
    }
}
