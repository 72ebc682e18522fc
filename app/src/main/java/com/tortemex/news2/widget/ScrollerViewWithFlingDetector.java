package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import unnamed.SwipeCallback;
import unnamed.SwipeGestureDetector;

/**
 * The scrolling body of the settings page, which also tells the page of a horizontal fling
 * (swipe back). The page feeds it every touch through onFlingTouchEvent.
 */
public class ScrollerViewWithFlingDetector extends ScrollView {

    private SwipeGestureDetector flingDetector;

    public ScrollerViewWithFlingDetector(Context context) {
        super(context);
    }

    public ScrollerViewWithFlingDetector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * velocity true detects the fling by its speed, false by its path.
     */
    public void setFlingListener(SwipeCallback callback, boolean velocity) {
        if (callback == null) {
            flingDetector = null;
        } else {
            flingDetector = velocity ? SwipeGestureDetector.createVelocityDetector(callback)
                    : SwipeGestureDetector.createFlingDetector(callback);
        }
    }

    /**
     * True when the touch ended a fling the page took.
     */
    public boolean onFlingTouchEvent(MotionEvent event) {
        return flingDetector != null && flingDetector.onTouchEvent(event);
    }
}
