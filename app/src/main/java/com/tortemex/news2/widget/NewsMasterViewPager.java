package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the guide pages; a touch that comes after its adapter was taken away (the guide
 * closing) is ignored.
 */
public class NewsMasterViewPager extends ViewPager {

    public NewsMasterViewPager(Context context) {
        super(context);
    }

    public NewsMasterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return getAdapter() != null && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return getAdapter() != null && super.onTouchEvent(ev);
    }
}
