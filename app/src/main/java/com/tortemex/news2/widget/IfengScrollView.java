/*
 * ScrollView that can take every touch for itself, either while a given view is visible or while
 * setIntercept(true) is in force, and that passes touch events to an optional swipe detector.
 * While touchView is visible, it loses focus each time an event is intercepted.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import unnamed.SwipeCallback;
import unnamed.SwipeGestureDetector;

public class IfengScrollView extends ScrollView {
    private boolean intercept;
    private View touchView;
    private SwipeGestureDetector flingListener = null;

    public IfengScrollView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchView != null && touchView.getVisibility() == View.VISIBLE) {
            touchView.clearFocus();
            return true;
        }

        // Feeding the detector here lets it see events that a child goes on to consume, which
        // onTouchEvent alone would miss.
        if (null != flingListener) {
            flingListener.onTouchEvent(ev);
        }

        if (intercept) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != flingListener) {
            flingListener.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setTouchView(View view) {
        this.touchView = view;
    }

    /**
     * Each call replaces the detector with a new one built around the given callback.
     */
    public void setOnFlingListener(SwipeCallback mFlingCallback) {
        this.flingListener = SwipeGestureDetector.createVelocityDetector(mFlingCallback);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}
