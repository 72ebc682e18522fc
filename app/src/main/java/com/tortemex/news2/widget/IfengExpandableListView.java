/*
 * Expandable list that can be made to take every touch from its children, either while a given
 * view is visible or while a flag is set, and that feeds touch events to an optional swipe
 * detector built from a callback. The detector is fed on both the intercept path and the touch
 * path, so it keeps tracking after the list takes over a gesture.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import unnamed.SwipeGestureDetector;
import unnamed.SwipeCallback;

public class IfengExpandableListView extends ExpandableListView {
    private View interceptView;
    private SwipeGestureDetector flingDetector = null;
    private boolean intercept;

    public IfengExpandableListView(Context context) {
        super(context);
    }

    public IfengExpandableListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // A visible gate view wins over the flag. Focus is cleared from it and the event is taken
        // without reaching the detector.
        if (interceptView != null && interceptView.getVisibility() == View.VISIBLE) {
            interceptView.clearFocus();
            return true;
        } else {
            if (flingDetector != null) {
                flingDetector.onTouchEvent(motionEvent);
            }
            if (intercept) {
                return true;
            } else {
                return super.onInterceptTouchEvent(motionEvent);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (flingDetector != null)
            flingDetector.onTouchEvent(motionEvent);
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Only stores the view that gates interception; no View.OnTouchListener is registered.
     */
    public void setInterceptView(View view) {
        interceptView = view;
    }

    public void setOnFlingListener(SwipeCallback listener) {
        // Each call builds a new detector, so only the latest callback is used.
        flingDetector = SwipeGestureDetector.createVelocityDetector(listener);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

}
