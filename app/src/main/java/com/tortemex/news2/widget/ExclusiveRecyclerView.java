/*
 * Tracks each touch gesture and, once the movement is mostly horizontal, asks a ViewPager ancestor
 * not to intercept it, so the list scrolls sideways instead of the pager changing page. The down
 * position is stored on ACTION_DOWN and compared on every ACTION_MOVE. The event is always handed
 * on to the base dispatch afterwards.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.jaltavia.view.recyclerview.UniversalRecyclerView;

/**
 * desc    : 横向滑动时禁止外层ViewPager拦截触摸事件
 */

public final class ExclusiveRecyclerView extends UniversalRecyclerView {
    //手指触摸时的位置
    private float downX;
    private float downY;

    public ExclusiveRecyclerView(Context context) {
        this(context, null);
    }

    public ExclusiveRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            //手指按下的位置
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    float x = ev.getX();
                    float y = ev.getY();
                    // Ties count as vertical: a move of 30 px across and 30 px down gives equal
                    // deltas, so interception is allowed again.
                    if (Math.abs(x - downX) > Math.abs(y - downY)) {
                        //如果滑动的是横方向，则父组件不拦截滑动事件
                        disallowParentIntercept(true);
                    } else {
                        //如果滑动的是竖方向，则交给父组件本身来处理滑动事件
                        disallowParentIntercept(false);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void disallowParentIntercept(boolean disallow) {
        try {
            // Only the ancestor exactly six levels up is checked. If the parent chain is shorter,
            // the resulting exception is caught and the request is skipped without notice.
            ViewParent parent =
                    getParent().getParent().getParent().getParent().getParent().getParent();
            if (parent instanceof ViewPager) {
                parent.requestDisallowInterceptTouchEvent(disallow);
            }
        } catch (Exception e) {
        }
    }

}
