/*
 * Slides a bottom bar in and out by animating its RelativeLayout bottom margin, and fades a second
 * view in and out alongside it, as a list scrolls. The scroll listener checks where a target row
 * sits and calls showViews or hideViews. Each of those runs a slide step and a fade step. Every
 * step is skipped while any of the four animators is running, so repeated scroll events cannot
 * restart an animation partway through. setTarget must be called before anything runs, because a
 * missing target makes every step a no-op. cancelAnimations jumps running animations to their end
 * values and drops the listener.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltavia.view.recyclerview.PageRecyclerView;

public class BottomBarAnimator {
    private ValueAnimator slideUpAnimator;
    private ValueAnimator fadeInAnimator;
    private ValueAnimator slideDownAnimator;
    private ValueAnimator fadeOutAnimator;
    private View fadeView;
    private View bottomView;
    /**
     * The row whose content view position decides show or hide; with index it is set only by
     * setTarget.
     */
    private DividerItem target;
    /**
     * Adapter position of the target row, compared with the list's first visible position; a
     * negative value makes the animator invalid.
     */
    private int index;

    public BottomBarAnimator(View fadeView, View bottomView) {
        this.fadeView = fadeView;
        this.bottomView = bottomView;
    }

    public void setTarget(DividerItem target,int index) {
        this.target = target;
        this.index = index;
    }

    /**
     * The slide step only posts its work, so fadeIn runs first and still sees no slide animator
     * running.
     */
    public void showViews() {
        prepareShowBottom();
        fadeIn();
    }

    public void hideViews() {
        prepareHideBottom();
        fadeOut();
    }

    private void fadeIn() {
        if (isInvalid() || isAnimating()) {
            return;
        }
        // Visibility is set before the alpha check, so a view left GONE at full alpha still
        // becomes visible without animating.
        fadeView.setVisibility(View.VISIBLE);
        if (fadeView.getAlpha() == 1) {
            return;
        }
        // The fade always starts from 0, not from the current alpha, so a partly faded view first
        // snaps to transparent.
        fadeInAnimator = ValueAnimator.ofFloat(0, 1);
        fadeInAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeInAnimator.setDuration(250L);
        fadeInAnimator.addUpdateListener(animation -> {
            onFadeInUpdate(animation);
        });
        fadeInAnimator.start();
    }

    private void onFadeInUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        fadeView.setAlpha(value);
    }

    private void fadeOut() {
        if (isInvalid() || isAnimating()) {
            return;
        }
        if (fadeView.getAlpha() == 0) {
            return;
        }
        fadeOutAnimator = ValueAnimator.ofFloat(1, 0);
        fadeOutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeOutAnimator.setDuration(250L);
        fadeOutAnimator.addUpdateListener(animation -> {
            onFadeOutUpdate(animation);
        });
        fadeOutAnimator.start();
    }

    private void onFadeOutUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        fadeView.setAlpha(value);
        // The last frame of the 1-to-0 animator reports exactly 0, which removes the view from
        // layout once it is fully transparent.
        if (value <= 0) {
            fadeView.setVisibility(View.GONE);
        }
    }

    private void prepareShowBottom() {
        if (isInvalid() || isAnimating()) {
            return;
        }
        if (bottomView.getVisibility() == View.VISIBLE) {
            return;
        }
        // INVISIBLE rather than GONE keeps the bar in layout, so it has a real height when the
        // posted showBottom reads it after the next layout pass.
        bottomView.setVisibility(View.INVISIBLE);
        bottomView.post(() -> showBottom());
    }

    private void showBottom() {
        int height = bottomView.getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
        // The bar starts with a negative margin equal to its height, so it sits just below the
        // parent's bottom edge. For example, a height of 120 gives a margin of -120, which
        // animates to 0 over 250 ms.
        layoutParams.bottomMargin = -height;
        bottomView.setLayoutParams(layoutParams);
        // showBottom does not recheck isAnimating, because the guard ran when it was posted.
        bottomView.setVisibility(View.VISIBLE);
        slideUpAnimator = ValueAnimator.ofInt(-height, 0);
        slideUpAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideUpAnimator.setDuration(250L);
        slideUpAnimator.addUpdateListener(animation -> {
            onSlideUpUpdate(animation);
        });
        slideUpAnimator.start();
    }

    private void onSlideUpUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
        layoutParams.bottomMargin = value;
        bottomView.setLayoutParams(layoutParams);
    }

    private void prepareHideBottom() {
        if (isInvalid() || isAnimating()) {
            return;
        }
        if (bottomView.getVisibility() != View.VISIBLE) {
            return;
        }
        bottomView.post(() -> hideBottom());
    }

    /**
     * Height is read when this posted runnable runs, and is captured so the update callback can
     * tell when the bar is fully off-screen.
     */
    private void hideBottom() {
        int height = bottomView.getHeight();
        slideDownAnimator = ValueAnimator.ofInt(0, -height);
        slideDownAnimator.setInterpolator(new AccelerateInterpolator());
        slideDownAnimator.setDuration(250L);
        slideDownAnimator.addUpdateListener(animation -> {
            onSlideDownUpdate(height, animation);
        });
        slideDownAnimator.start();
    }

    private void onSlideDownUpdate(int height, ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
        layoutParams.bottomMargin = value;
        bottomView.setLayoutParams(layoutParams);
        // The integer animator's final frame equals its end value, so this runs once at the end
        // and leaves the bar INVISIBLE, which lets prepareShowBottom run again.
        if (value == -height) {
            bottomView.setVisibility(View.INVISIBLE);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onListScrolled(recyclerView);
        }
    };

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    /**
     * The method runs on every scroll callback. Only lists of the page type with a
     * first-visible-position query are handled.
     */
    private void onListScrolled(RecyclerView recyclerView) {
        if (isInvalid()) {
            return;
        }
        if (!(recyclerView instanceof PageRecyclerView)) {
            return;
        }
        int firstVisible = ((PageRecyclerView) recyclerView).getFirstVisiblePosition();
        int top = target.getContentView().getTop();
        IfengLogger.logDebug("devuser","top :"+top + ",firstVisiblePosition:"+firstVisible + ",index:"+index);
        // The bar shows while the target row's top is below the list's top edge and the row is at
        // or after the first visible position. In any other case it hides, for example once the
        // row scrolls past the top and top becomes 0 or less.
        if (top > 0 && index >= firstVisible) {
            showViews();
        } else {
            hideViews();
        }
    }

    private boolean isInvalid() {
        return fadeView == null || bottomView == null || target == null || target.getContentView() == null || index < 0;
    }

    private boolean isAnimating() {
        if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
            return true;
        }
        if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
            return true;
        }
        if (slideUpAnimator != null && slideUpAnimator.isRunning()) {
            return true;
        }
        if (slideDownAnimator != null && slideDownAnimator.isRunning()) {
            return true;
        }
        return false;
    }

    /**
     * end() rather than cancel() jumps each animator to its final value, so a fade-out still ends
     * GONE and a slide-down still ends INVISIBLE.
     */
    public void cancelAnimations() {
        if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
            fadeOutAnimator.end();
        }
        if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
            fadeInAnimator.end();
        }
        if (slideUpAnimator != null && slideUpAnimator.isRunning()) {
            slideUpAnimator.end();
        }
        if (slideDownAnimator != null && slideDownAnimator.isRunning()) {
            slideDownAnimator.end();
        }
        // After this, getScrollListener returns null, so the listener must be fetched and
        // registered before cancelling.
        scrollListener = null;
    }
}
