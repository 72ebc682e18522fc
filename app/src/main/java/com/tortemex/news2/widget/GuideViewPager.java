/*
 * ViewPager that claims touch gestures from its parent at ACTION_DOWN and hands them back only for
 * a rightward horizontal drag on the first page, or on any action other than down or move. It then
 * defers to ViewPager's own interception, treating any exception there as no interception.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 功   能： 父viewpager 滑动冲突 控制
 */
public class GuideViewPager extends ViewPager {

    private float downX, downY;
    /**
     * Platform minimum travel in pixels before a move counts as a drag.
     */
    private int touchSlop;
    public static boolean enabled = true;

    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public GuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercement = false;
        final float x = ev.getX();
        final float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // Stops ancestors from stealing this gesture until released below.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                final float dx = Math.abs(x - downX);
                final float dy = Math.abs(y - downY);
                // With touchSlop 8, a down at (100,50) and a move to (120,55) gives dx=20 and
                // dy=5. That rightward drag on item 0 lets the parent take over.
                if (downX < x && dx > touchSlop && dx > dy && getCurrentItem() == 0) {//小于0 右滑  大于0 左滑
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                // Up, cancel and other actions release the parent again.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        try {
            intercement = super.onInterceptTouchEvent(ev);
        } catch (Exception e){
            intercement = false;
        }

        return intercement;
    }
}
