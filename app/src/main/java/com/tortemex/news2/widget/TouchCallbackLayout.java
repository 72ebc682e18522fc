package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The root of the video pages: every touch of the page is shown to the page first (to stop a
 * countdown, for instance); the page may take a touch before the views see it.
 */
public class TouchCallbackLayout extends LinearLayout {

    /**
     * Sees every touch of the layout; true takes it.
     */
    public interface TouchEventListener {
        boolean onDispatchTouchEvent(MotionEvent event);

        boolean onInterceptTouchEvent(MotionEvent event);
    }

    private TouchEventListener touchEventListener;

    public TouchCallbackLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public TouchCallbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEventListener(TouchEventListener listener) {
        this.touchEventListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchEventListener != null && touchEventListener.onDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchEventListener != null && touchEventListener.onInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
