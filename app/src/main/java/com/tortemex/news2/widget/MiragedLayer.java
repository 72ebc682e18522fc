/*
 * An abstract vertical layout whose content is drawn shifted down by scrollTop (up when negative),
 * with touch coordinates shifted to match. A move of 10 px or more from the down point makes it
 * intercept, and from then on the drag goes to the VerticalTouchEventListener. scrollTop changes
 * at once through scrollTo, or eased through a ScrollAnimation whose length grows with the
 * distance compared to the scrollable range, measured against the zoom height each subclass
 * supplies.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public abstract class MiragedLayer extends LinearLayout {
    protected VerticalTouchEventListener verticalTouchListener;
    /**
     * Offset in px applied when drawing; touch events are moved by the same amount.
     */
    protected int scrollTop = 0;

    /**
     * Hit area checked in onTouchEvent; onLayout fills its edges, and each draw widens the bottom
     * by scrollTop.
     */
    private Rect bounds = new Rect(0, 0, 0, 0);
    private boolean dragging;
    private int downY = 0;

    public MiragedLayer(Context context) {
        this(context, null);
    }

    public MiragedLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setVerticalTouchEventListener(VerticalTouchEventListener listener) {
        verticalTouchListener = listener;
    }

    @Override
    public void draw(Canvas canvas) {
        bounds.bottom = getMeasuredHeight() + scrollTop;
        canvas.translate(0, scrollTop);
        super.draw(canvas);
    }

    public int getScrollTop() {
        return scrollTop;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 保存新的边界值
        bounds.left = l;
        bounds.top = t;
        bounds.right = r;
        bounds.bottom = b;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Keeps scrollTop pinned to the bottom edge across resizes: zoom height 600, old height
        // 400 and scrollTop 200 give 100 for a new height of 500; any other scrollTop stays.
        if (scrollTop == getZoomHeight() - oldh) {
            scrollTop = getZoomHeight() - h;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Undoes the -scrollTop shift made in dispatchTouchEvent before the bounds check or the
        // listener.
        event.offsetLocation(0, scrollTop);
        if (dragging && verticalTouchListener != null) {
            return verticalTouchListener.onVerticalTouchEvent(event);
        } else {
            return bounds.contains((int) event.getX(), (int) event.getY())
                    && super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getY();
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    return true;
                }
                int deltaY = (int) (ev.getY()) - downY;
                // Below 10 px the move falls through to default and the base class decides;
                // dragging stays true until the next down.
                if (Math.abs(deltaY) >= 10) {
                    return dragging = true;
                }
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Shifts coordinates up by scrollTop so children receive positions that match the
        // translated drawing.
        ev.offsetLocation(0, -scrollTop);
        requestFocus();
        return super.dispatchTouchEvent(ev);
    }

    public abstract int getZoomHeight();

    public void scrollTo(int scrollTop) {
        // A running ScrollAnimation is cancelled and detached so it cannot overwrite the new
        // value.
        Animation animation = getAnimation();
        if (animation != null) {
            animation.cancel();
            setAnimation(null);
        }
        setScrollTopInternal(scrollTop);
    }

    public void setScrollTopInternal(int scrollTop) {
        if (scrollTop != this.scrollTop) {
            this.scrollTop = scrollTop;
            invalidate();
        }
    }

    public void animateScrollTo(int scrollTop, int duration) {
        // Ignored while any animation is attached; call scrollTo first to interrupt one.
        if (getAnimation() == null) {
            startAnimation(new ScrollAnimation(this.scrollTop, scrollTop, duration));
        }
    }

    public void smoothScrollTo(int scrollTop) {
        animateScrollTo(scrollTop, 300);
    }

    /**
     * The pager that holds this head moved it: the content is drawn offset px down (up when
     * negative), as scrollTo.
     */
    public void setOffset(int offset) {
        scrollTo(offset);
    }

    /**
     * The pager's head went past half of its travel: collapsed, or open again. The base has
     * nothing to restyle.
     */
    public void setCollapsed(boolean collapsed) {
    }

    /**
     * A live page's head hears whether the live is running; the base shows nothing of it.
     */
    public void updateLiveState(Boolean isLive) {
    }

    public interface VerticalTouchEventListener {
        public boolean onVerticalTouchEvent(MotionEvent event);
    }

    class ScrollAnimation extends TranslateAnimation {
        private int startY;
        private int distance;

        public ScrollAnimation(int from, int to, int baseDuration) {
            super(0, 0, 0, 0);
            distance = to - from;
            startY = from;
            setInterpolator(new DecelerateInterpolator());

            float durationFactor = 0.0f;
            // Uses integer division: measured height 1000 and zoom 400 give a range of 600, so a
            // distance of 1200 gives factor 2 and 600 ms for a 300 ms base, while any distance
            // under 600 leaves factor 0 and zero duration. A range of zero or less uses the base
            // duration.
            int maxScrollDistance = getMeasuredHeight() - getZoomHeight();
            if (maxScrollDistance > 0) {
                int absDistance = Math.abs(distance);
                if (absDistance >= maxScrollDistance) {
                    durationFactor = Math.abs(absDistance / maxScrollDistance);
                }
            } else {
                durationFactor = 1.0f;
            }
            setDuration((int) (baseDuration * durationFactor));
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            setScrollTopInternal((int) (startY + distance * interpolatedTime));
            // Detaching at the end lets animateScrollTo start the next animation.
            if (interpolatedTime == 1.0f) {
                setAnimation(null);
            }
        }
    }
}
