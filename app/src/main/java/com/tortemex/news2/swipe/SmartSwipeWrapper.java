package com.tortemex.news2.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.SwipeInfo;

/**
 * The frame that wraps a page's content and hands swipes that start at an edge to its consumers
 * (SwipeInfo). A swipe starts within EDGE_DP of an edge that a consumer has enabled, once the
 * finger has moved past the touch slop away from that edge.
 */
public class SmartSwipeWrapper extends FrameLayout {

    private static final int EDGE_DP = 24;

    private final List<SwipeInfo> consumers = new ArrayList<>();
    private final int touchSlop;
    private final float edgeSize;
    private SwipeInfo activeConsumer;
    private int direction;
    private boolean swiping;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;

    public SmartSwipeWrapper(Context context) {
        this(context, null);
    }

    public SmartSwipeWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = EDGE_DP * context.getResources().getDisplayMetrics().density;
    }

    /** Removes every consumer. */
    public SmartSwipeWrapper clear() {
        for (SwipeInfo consumer : consumers) {
            consumer.onDetachFromWrapper();
        }
        consumers.clear();
        return this;
    }

    public <T extends SwipeInfo> T add(T consumer) {
        consumers.add(consumer);
        consumer.onAttachToWrapper(this);
        return consumer;
    }

    /** The wrapped content. */
    public View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return detectSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that no child takes come here from the start: a swipe is detected here then.
        if (!detectSwipe(ev)) {
            return activeConsumer != null || super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                activeConsumer.onSwipeMove(direction, Math.max(0, distance(ev)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity;
                switch (direction) {
                    case SwipeInfo.DIRECTION_LEFT: velocity = velocityTracker.getXVelocity(); break;
                    case SwipeInfo.DIRECTION_RIGHT: velocity = -velocityTracker.getXVelocity(); break;
                    case SwipeInfo.DIRECTION_TOP: velocity = velocityTracker.getYVelocity(); break;
                    default: velocity = -velocityTracker.getYVelocity(); break;
                }
                activeConsumer.onSwipeRelease(direction, Math.max(0, distance(ev)), velocity);
                velocityTracker.recycle();
                velocityTracker = null;
                activeConsumer = null;
                swiping = false;
                break;
            default:
                break;
        }
        return true;
    }

    /** Follows a touch from its start; true once it is a swipe of a consumer. */
    private boolean detectSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                pickConsumer();
                break;
            case MotionEvent.ACTION_MOVE:
                if (activeConsumer != null && !swiping && distance(ev) > touchSlop) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    boolean horizontal = direction == SwipeInfo.DIRECTION_LEFT || direction == SwipeInfo.DIRECTION_RIGHT;
                    swiping = horizontal ? dx > dy : dy > dx;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    activeConsumer = null;
                }
                break;
            default:
                break;
        }
        if (swiping) {
            track(ev);
        }
        return swiping;
    }

    /** The consumer of the edge that the finger went down at, if one enabled it. */
    private void pickConsumer() {
        activeConsumer = null;
        int edge = 0;
        if (downX < edgeSize) {
            edge = SwipeInfo.DIRECTION_LEFT;
        } else if (downX > getWidth() - edgeSize) {
            edge = SwipeInfo.DIRECTION_RIGHT;
        } else if (downY < edgeSize) {
            edge = SwipeInfo.DIRECTION_TOP;
        } else if (downY > getHeight() - edgeSize) {
            edge = SwipeInfo.DIRECTION_BOTTOM;
        }
        for (SwipeInfo consumer : consumers) {
            if (edge != 0 && consumer.isDirectionEnabled(edge)) {
                activeConsumer = consumer;
                direction = edge;
                return;
            }
        }
    }

    /** How far the finger is from where it went down, away from the edge of the swipe. */
    private float distance(MotionEvent ev) {
        switch (direction) {
            case SwipeInfo.DIRECTION_LEFT: return ev.getX() - downX;
            case SwipeInfo.DIRECTION_RIGHT: return downX - ev.getX();
            case SwipeInfo.DIRECTION_TOP: return ev.getY() - downY;
            default: return downY - ev.getY();
        }
    }

    private void track(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    // Nested scrolling from a scrolling child (NestedScrollingParent2 in SmartSwipeWrapperX): this
    // replacement takes swipes from edge touches only, so it accepts no nested scroll.

    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        return false;
    }

    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
    }

    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
    }

    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {
    }

    public void onStopNestedScroll(View target, int type) {
    }
}
