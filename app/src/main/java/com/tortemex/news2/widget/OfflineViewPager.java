/*
 * Wraps ViewPager so swiping can be turned off. While noScroll is set, touch events are neither
 * intercepted nor handled, so child views keep the gestures. setCurrentItem still changes pages
 * from code.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止滑动的ViewPager。
 * 
 */
public class OfflineViewPager extends ViewPager {
    /**
     * Defaults to false, so paging by touch works until setNoScroll(true) is called.
     */
    private boolean noScroll = false;

    public OfflineViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OfflineViewPager(Context context) {
        super(context);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means the pager does not consume the gesture.
        if (noScroll) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (noScroll) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

}
