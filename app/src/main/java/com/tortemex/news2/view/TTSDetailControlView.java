/*
 * A horizontal control bar that animates between a collapsed width, the two end circles side by
 * side, and a near-screen-wide expanded width by resizing its center section. ObjectAnimator
 * drives the reflective transformWidth setter, which records the width in currentWidth and
 * recomputes the center's layout width from the circles. toggle flips between the two widths and
 * schedules a collapse three seconds later through a shared CollapseTask, which resetCollapseTimer
 * pushes back and collapse cancels. The animating flag, set at start and cleared on end or cancel,
 * keeps collapse from overlapping a running animation. Child views are looked up once and cached
 * by id.
 */
package com.tortemex.news2.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import androidx.annotation.Keep;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.LayoutCallbacks;

public final class TTSDetailControlView extends RelativeLayout {
    private boolean animating;
    /**
     * fullWidth and collapsedWidth stay 0 until the deferred runnable in onFinishInflate measures
     * them.
     */
    private int fullWidth;
    private int collapsedWidth;
    /**
     * Last width passed to setTransformWidth; toggle compares it with fullWidth to choose a
     * direction, so after an animation it holds that animation's end value rather than a measured
     * width.
     */
    private int currentWidth;
    private HashMap viewCache;


    public interface AnimatorViewCallback {
        public void onExpanded(boolean anit);

        public void onCollapsing(boolean anit);
    }

    /**
     * Posted with a delay by toggle and resetCollapseTimer; a View's postDelayed runs it on the UI
     * thread, where it calls collapse.
     */
    public final class CollapseTask implements Runnable {
        public void run() {
            TTSDetailControlView.this.collapse();

        }
    }

    /**
     * Builds the id-to-view map on first use. A lookup that returns null is stored as null, so the
     * next call finds no entry and searches the hierarchy again.
     */
    public View findCachedView(int it) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(it);
        if (view == null) {
            view = this.findViewById(it);
            this.viewCache.put(it, view);
        }

        return view;
    }

    /**
     * Kept from shrinking because ObjectAnimator finds this setter by reflection from the property
     * name "transformWidth"; renaming or removing it stops every animation here.
     */
    @Keep
    private final void setTransformWidth(int val) {
        this.currentWidth = val;
        RelativeLayout layout = (RelativeLayout) this.findCachedView(R.id.center);
        // The width is recorded even when the center view is absent; only the resize is skipped.
        if (layout != null) {
            this.updateCenterWidth(val);
        }

    }

    private AnimatorViewCallback animatorCallback;

    public final void setAnimatorViewCallBack(AnimatorViewCallback animatorViewCallBack) {
        Intrinsics.checkNotNullParameter(animatorViewCallBack, "animatorViewCallBack");
        this.animatorCallback = animatorViewCallBack;
    }

    public final boolean isAnimating() {
        return this.animating;
    }

    public TTSDetailControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.tt_detail_view_layout, (ViewGroup) this, true);
        // Passes the display density as text, or "null" when any link in the chain is missing;
        // logDensity only checks that the string is non-null.
        logDensity(String.valueOf(context != null && context.getResources() != null && context.getResources().getDisplayMetrics() != null ? Float.valueOf(context.getResources().getDisplayMetrics().density) : null));
    }

    public final void logDensity(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
    }

    // Default-argument constructor: bit 2 drops attrs, bit 4 drops defStyleAttr.
    public TTSDetailControlView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Example: the one-argument constructor passes mask 6, so both bits are set and the call
        // becomes (context, null, 0); mask 4 keeps attrs and zeroes defStyleAttr.
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public TTSDetailControlView(Context context) {
        this(context, (AttributeSet) null, 0, 6, (DefaultConstructorMarker) null);
    }

    public TTSDetailControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // collapsedWidth needs the circles' measured widths, which are not yet known right after
        // inflation, so both sizes are computed in a runnable. For example, widthPixels 1080 at
        // density 3 gives fullWidth 1080 - 75 = 1005.
        LayoutCallbacks.runAfterLayout((View) this, new Runnable() {
            public final void run() {
                TTSDetailControlView this_ = TTSDetailControlView.this;
                TTSDetailControlView.this.collapsedWidth = ((ImageView) this_.findCachedView(R.id.circle_left)).getWidth() + ((ImageView) TTSDetailControlView.this.findCachedView(R.id.circle_right)).getWidth();
                // Screen width minus a 25dp margin.
                TTSDetailControlView.this.fullWidth = getContext().getResources().getDisplayMetrics().widthPixels - (int) (getContext().getResources().getDisplayMetrics().density * 25);
            }
        });
    }

    public final void toggle() {
        ObjectAnimator created;
        int width = getWidth();
        ObjectAnimator animator;
        // Example: after an expansion to 1005, currentWidth equals fullWidth and this collapses;
        // any other value, including a partly collapsed width, expands. Before the measuring
        // runnable runs, both are 0, so this branch is taken.
        if (this.currentWidth == this.fullWidth) {
            // The animation starts from the view's laid-out width, not from currentWidth.
            created = ObjectAnimator.ofInt((Object) this, "transformWidth", width, this.collapsedWidth);
            Intrinsics.checkNotNullExpressionValue(created, "ObjectAnimator.ofInt(thi\u2026dth\", width, targetWidth)");
            animator = created;
        } else {
            created = ObjectAnimator.ofInt((Object) this, "transformWidth", width, this.fullWidth);
            Intrinsics.checkNotNullExpressionValue(created, "ObjectAnimator.ofInt(thi\u2026dth\", width, targetWidth)");
            animator = created;
        }

        // Set before start so collapse, which checks this flag, will not start a competing
        // animation during these 300 ms.
        animating = true;
        animator.addListener((Animator.AnimatorListener)(new Animator.AnimatorListener() {
            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                AnimatorViewCallback callback = TTSDetailControlView.this.animatorCallback;
                if (callback != null) {
                    callback.onExpanded(true);
                }

                TTSDetailControlView.this.animating = false;
            }

            public void onAnimationCancel(Animator animation) {
                TTSDetailControlView.this.animating = false;
            }

            public void onAnimationStart(Animator animation) {
            }
        }));
        animator.setDuration(300L);
        animator.setInterpolator((TimeInterpolator)(new AccelerateInterpolator()));
        animator.start();
        // Removing first leaves a single pending collapse, so repeated toggles restart the
        // three-second countdown instead of stacking tasks.
        removeCallbacks(this.collapseTask);
        postDelayed(this.collapseTask, 3000L);
    }

    public final void resetCollapseTimer() {
        removeCallbacks(this.collapseTask);
        postDelayed(this.collapseTask, 3000L);
    }

    public final void collapse() {
        // Any pending auto-collapse is dropped because this call either collapses now or has
        // nothing to do.
        removeCallbacks(this.collapseTask);
        int width = this.currentWidth;
        int targetWidth = this.collapsedWidth;
        // Nothing happens when already at or below the collapsed width, or while another animation
        // holds the flag; in the latter case the pending task was already removed above, so no
        // later collapse is scheduled.
        if (width > targetWidth && !this.animating) {
            animating = true;
            ObjectAnimator animator = ObjectAnimator.ofInt((Object) this, "transformWidth", getWidth(), targetWidth);
            Intrinsics.checkNotNullExpressionValue(animator, "ObjectAnimator.ofInt(thi\u2026dth\", width, targetWidth)");
            animator.addListener((Animator.AnimatorListener)(new Animator.AnimatorListener() {
                public void onAnimationRepeat(Animator animator) {
                }

                public void onAnimationStart(Animator animator) {
                    AnimatorViewCallback callback = TTSDetailControlView.this.animatorCallback;
                    if (callback != null) {
                        // Listeners are told at the start, before the width begins to shrink.
                        callback.onCollapsing(false);
                    }

                }

                public void onAnimationEnd(Animator animator) {
                    TTSDetailControlView.this.animating = false;
                }

                public void onAnimationCancel(Animator animator) {
                    TTSDetailControlView.this.animating = false;
                }
            }));
            animator.setDuration(300L);
            animator.setInterpolator((TimeInterpolator)(new AccelerateInterpolator()));
            animator.start();
        }

    }

    /**
     * Sums the laid-out widths of the center and both circles from the last layout pass, so during
     * an animation it can lag behind currentWidth.
     */
    public final int getTotal() {
        RelativeLayout center = (RelativeLayout) this.findCachedView(R.id.center);
        Intrinsics.checkNotNullExpressionValue(center, "center");

        ImageView left = (ImageView) this.findCachedView(R.id.circle_left);
        Intrinsics.checkNotNullExpressionValue(left, "circle_left");

        ImageView right = (ImageView) this.findCachedView(R.id.circle_right);
        Intrinsics.checkNotNullExpressionValue(right, "circle_right");
        return center.getWidth() + left.getWidth() + right.getWidth();
    }

    private final CollapseTask collapseTask = new CollapseTask();


    private final void updateCenterWidth(int val) {
        ImageView left = (ImageView) this.findCachedView(R.id.circle_left);
        Intrinsics.checkNotNullExpressionValue(left, "circle_left");
        int leftWidth = left.getWidth();
        ImageView right = (ImageView) this.findCachedView(R.id.circle_right);
        Intrinsics.checkNotNullExpressionValue(right, "circle_right");
        int rightWidth = right.getWidth();
        // Example: val 1005 with two 90-pixel circles gives a center of 825; val 150 gives -30,
        // clamped to 0 so the layout width is never negative.
        int centerWidth = val - (leftWidth + rightWidth);
        if (centerWidth <= 0) {
            centerWidth = 0;
        }

        RelativeLayout center = (RelativeLayout) this.findCachedView(R.id.center);
        Intrinsics.checkNotNullExpressionValue(center, "center");
        ViewGroup.LayoutParams params = center.getLayoutParams();
        // The existing params object is changed and then passed back through setLayoutParams,
        // which is what requests a new layout with the changed width.
        params.width = centerWidth;
        center = (RelativeLayout) this.findCachedView(R.id.center);
        Intrinsics.checkNotNullExpressionValue(center, "center");
        center.setLayoutParams(params);
    }
}
