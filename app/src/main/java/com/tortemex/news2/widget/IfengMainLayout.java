/*
 * Relative layout that asks its parent chain not to intercept touches, once on ACTION_DOWN and
 * again on every ACTION_MOVE, before passing each touch on to its children. This keeps ancestors
 * such as scrolling containers from taking over gestures that start here. ACTION_UP and other
 * actions are dispatched without a request.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 在按下和移动时请求父容器不拦截触摸事件。
 */
public class IfengMainLayout extends RelativeLayout {

    public IfengMainLayout(@NonNull Context context) {
        this(context, null);
    }

    public IfengMainLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IfengMainLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
