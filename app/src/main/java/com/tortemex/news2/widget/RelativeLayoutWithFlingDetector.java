package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import unnamed.SwipeCallback;
import unnamed.SwipeGestureDetector;

/**
 * A RelativeLayout page body that reports a horizontal fling to its page (the swipe back of the
 * settings pages); a fling it takes does not reach the children.
 */
public class RelativeLayoutWithFlingDetector extends RelativeLayout {

    private SwipeGestureDetector flingDetector;

    public RelativeLayoutWithFlingDetector(Context context) {
        super(context);
    }

    public RelativeLayoutWithFlingDetector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFlingListener(SwipeCallback callback) {
        this.flingDetector = callback != null ? SwipeGestureDetector.createVelocityDetector(callback) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (flingDetector != null && flingDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (flingDetector != null && flingDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
