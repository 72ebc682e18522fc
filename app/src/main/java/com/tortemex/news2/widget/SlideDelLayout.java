/*
 * A horizontal swipe-to-reveal row that slides its content left by up to 76dp, tracking the drag
 * while it decides whether to intercept touches. A move more than 20px sideways from the press
 * point starts scrolling the content, clamped between 0 and the maximum. On up or cancel, settle()
 * animates a partly open row fully open or shut, depending on which side of the halfway mark it
 * rests. The touch fields are shared between interception, moving and settling, so the down event
 * must come first.
 */
package com.tortemex.news2.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SlideDelLayout extends LinearLayout {

    private final String TAG = "SlideDelLayout";
    /**
     * lastX/lastY hold the previous move position for step deltas; downX/downY keep the press
     * point for the drag threshold.
     */
    private float lastX = 0, lastY = 0, downX = 0, downY = 0;
    /**
     * Set once a move scrolled the content during this gesture; cleared on down and on up or
     * cancel.
     */
    private boolean intercepted = false;
    /**
     * Pixel width revealed when fully open, e.g. 76dp at density 2 gives 152px; stays 0 until
     * inflation finishes.
     */
    private int maxScrollX = 0;

    public SlideDelLayout(Context context) {
        super(context);
    }

    public SlideDelLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideDelLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        maxScrollX = (int) (76 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                log("onInterceptTouchEvent ACTION_DOWN");
                lastX = ev.getX();
                lastY = ev.getY();
                downX = ev.getX();
                downY = ev.getY();
                intercepted = false;
                break;
            // Falls through on purpose, so a normal release also settles and hands interception
            // back to the parent.
            case MotionEvent.ACTION_UP:
                log("onInterceptTouchEvent ACTION_UP");
            case MotionEvent.ACTION_CANCEL:
                settle();
                getParent().requestDisallowInterceptTouchEvent(false);
                // After a drag, returning true here keeps the release from reaching the child
                // underneath.
                if (intercepted) {
                    log("onInterceptTouchEvent ACTION_CANCEL return true");
                    intercepted = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return result;
                }
                log("onInterceptTouchEvent ACTION_CANCEL");
                break;
            case MotionEvent.ACTION_MOVE:
                log("onInterceptTouchEvent ACTION_MOVE" + getScrollX());
                if (needIntercept(ev)) {
                    moveContent(ev);
                    // Stops a scrolling parent such as a list from taking the gesture while the
                    // row slides.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    intercepted = true;
                } else {
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;
        }

        // Apart from the release after a drag, the return value is LinearLayout's default.
        result = super.onInterceptTouchEvent(ev);
        return result;
    }

    private boolean needIntercept(MotionEvent ev) {
        float cX = ev.getX();
        float cY = ev.getY();
        log("needIntercept x : " + lastX + " - y : " + lastY + " downX : " + downX + " - cY : " + cY);
        boolean intercept = false;
        // Measured from the press point, not the last move, and only on x, so a slow sideways drag
        // still passes 20px.
        if (Math.abs(cX - downX) > 20) {
            intercept = true;
        }
        log("needIntercept flag : " + intercept);
        return intercept;
    }

    /**
     * 移动内容
     */
    private void moveContent(MotionEvent ev) {
        float moveX;
        // Positive when the finger moves left, which scrolls the content further open.
        moveX = lastX - ev.getX();
        log("move moveX : " + moveX + " - " + getScrollX());
        lastX = ev.getX();
        lastY = ev.getY();
        if (moveX > 0) {
            if (getScrollX() == maxScrollX) {
                return;
            }
            // Clamps to the open limit: at scrollX 140 with limit 152, a step of 30 shrinks to 12.
            if (getScrollX() + moveX > maxScrollX) {
                moveX = maxScrollX - getScrollX();
            }
        } else if (moveX < 0) {
            // Already closed, so any drift below zero is pinned back to 0.
            if (getScrollX() <= 0) {
                scrollTo(0, 0);
                return;
            }
            if (getScrollX() - moveX < 0) {
                moveX = 0 - getScrollX();
            }
        }

        scrollBy((int) moveX, 0);
    }

    /**
     * 超过提供宽度一半自动展开，小与提供宽度一半自动关闭，开区间不做处理
     */
    private void settle() {
        lastX = 0;
        lastY = 0;
        log("scrollerOver moveX : " + getScrollX());
        int currX = getScrollX();
        // With a 152px limit, resting at 76 to 151 opens, at 1 to 75 closes; exactly 0 or 152
        // stays put.
        if (currX < maxScrollX && currX >= maxScrollX / 2) {
            animateOpen(currX);
        } else if (currX > 0 && currX < maxScrollX / 2) {
            animateClose(currX);
        }
    }

    /**
     * 开启
     *
     * @param startX 当前位置
     */
    private void animateOpen(int startX) {
        log("openDel : " + startX);
        int distance = maxScrollX - startX;
        // The animator targets a throwaway view, so it serves only as a timer driving the listener
        // below.
        ObjectAnimator animator = ObjectAnimator.ofFloat(new View(getContext()), View.TRANSLATION_X, 0);
        long duration = getAnimatorTime(startX, false);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                log("onAnimationUpdate : " + animation.getCurrentPlayTime() + " - " + distance * (animation.getCurrentPlayTime() * 1.0f / duration));
                // Progress is linear in play time, not the interpolated fraction: from 100 with
                // 52px left over 197ms, at 98ms the scroll is about 126.
                scrollTo((int) (distance * (animation.getCurrentPlayTime() * 1.0f / duration)) + startX, 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Snaps to the exact limit, since truncated steps may stop short.
                scrollTo(maxScrollX, 0);
            }
        });
        animator.start();
    }

    /**
     * 关闭
     */
    private void animateClose(int startX) {
        log("closeDel : " + startX);
        ObjectAnimator animator = ObjectAnimator.ofFloat(new View(getContext()), View.TRANSLATION_X, 0);
        long duration = getAnimatorTime(startX, false);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                log("onAnimationUpdate : " + animation.getCurrentPlayTime() + " - " + startX * (1 - (animation.getCurrentPlayTime() * 1.0f / duration)));
                // Scroll shrinks linearly to zero: from 50 over 98ms, at 49ms it is 25.
                scrollTo((int) (startX * (1 - (animation.getCurrentPlayTime() * 1.0f / duration))), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scrollTo(0, 0);
            }
        });
        animator.start();
    }

    /**
     * 获取动画时间
     */
    private long getAnimatorTime(int distance, boolean isOpen) {
        // Time scales with distance over the limit: 100px of a 152px limit gives 197ms, and the
        // whole width 300ms.
        long time = (long) (300 * (distance * 1.0f / maxScrollX));
        log("getAnimatorTime : " + time);
        // With isOpen true the time is the remainder of 300ms; both callers pass false, so the
        // plain scaled time is used.
        return Math.abs(isOpen ? 300 - time : time);
    }

    private void log(String text) {
        Log.d(TAG, text);
    }
}
