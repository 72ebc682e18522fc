/*
 * A RelativeLayout panel the user can drag downward to close. While the bound list sits at its
 * top, a downward move past touch slop is taken from the children and then drives translationY and
 * a Lottie progress. On release the panel either animates to its own height and notifies
 * SlidingListener, or springs back to the translation captured at the last layout. bindViews
 * should be called before use; with no list bound, any downward drag is taken.
 */
package com.tortemex.news2.comment.new_comment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

public class CommentSlidingLayout extends RelativeLayout {

    private RecyclerView recyclerView  = null;
    private LinearLayoutManager layoutManager = null;
    private int         slideHeight;
    private float       downY;
    private LottieAnimationView lottieView = null;
    private int         topMargin;
    /**
     * System touch slop in pixels, the smallest downward move that starts a drag.
     */
    private final float touchSlop;
    private float initialTranslationY;
    private SlidingListener slidingListener;

    public CommentSlidingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CommentSlidingLayout(Context context) {
        this(context, null);
    }

    public CommentSlidingLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Refreshed on every layout: top margin, height and current translation serve as the
        // release threshold and animation targets; the parent must supply MarginLayoutParams or
        // the cast throws.
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        topMargin = layoutParams.topMargin;
        slideHeight = getMeasuredHeight();
        initialTranslationY = getTranslationY();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stored truncated to a whole number; onTouchEvent measures every move from it.
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = (int) ev.getY();
                float distance = y - downY;
                // Only downward moves count: with a touch slop of 24, a down at 100 and a move to
                // 130 give 30, which counts as scrolling down.
                boolean scrollDown = distance >= touchSlop;

                if (layoutManager != null) {
                    int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // Taken only when item 0 is fully visible, so a list scrolled partway keeps
                    // the gesture and scrolls back up first.
                    if (firstCompletelyVisibleItemPosition == 0 && scrollDown) {
                        return true;
                    }
                } else if (scrollDown) {
                    //noinspection RedundantIfStatement
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - downY;
                // getY() - getTop() is the current translationY, so the panel follows the finger
                // from where it is; negative results are skipped, so it never rises above its
                // laid-out place.
                float y = getY() - getTop() + deltaY;
                if (y >= 0) {
                    setTranslationY(y);
                    updateLottieProgress(y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                deltaY = event.getY() - downY;
                y = deltaY + getY();
                // Example: height 1200 and top margin 200 give (1200 - 200) / 4 = 250 in integer
                // math, so a release with y above 450 closes the panel and anything less springs
                // back.
                if (y - topMargin > (slideHeight - topMargin) / 4) {
                    animateTo(slideHeight, true);
                } else {
                    animateTo(initialTranslationY, false);
                }
                break;
        }
        // Returns true for every action so the rest of the gesture keeps arriving here.
        return true;
    }

    private void updateLottieProgress(float y) {
        if (y < 0 || lottieView == null) {
            return;
        }
        // Example: y 0 gives 1 and y 40 gives 0.6; the else branch is reached only at y 0.
        float progress = 1 - y / 100;
        if (progress < 1) {
            lottieView.setProgress(progress);
        } else {
            lottieView.setProgress(1);
        }
    }

    private void animateTo(float y, final boolean end) {
        // Runs over 300 ms from the current translation; a close (end true) leaves the Lottie as
        // it is and fires the listener at the end, while a spring-back updates the Lottie on each
        // frame.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), y);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (end) {
                    return;
                }
                float value = (float) animation.getAnimatedValue();
                updateLottieProgress(value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (slidingListener != null && end) {
                    slidingListener.onSlidingEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(300);
        animator.start();
    }

    public void bindViews(RecyclerView recyclerView, LottieAnimationView lottieView) {
        this.recyclerView = recyclerView;
        this.lottieView = lottieView;
        if (this.recyclerView != null) {
            // The cast requires a LinearLayoutManager; a list with no manager leaves layoutManager
            // null, so any downward drag is then taken.
            layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        }
    }

    public void setCommentSlidingListener(SlidingListener slidingListener) {
        this.slidingListener = slidingListener;
    }

    /**
     * onSlidingEnd is called once the close animation finishes.
     */
    public interface SlidingListener {
        /**
         * 滑到评论区
         */
        void onSlidingEnd();
    }
}
