/*
 * Makes a vertical list whose programmatic smooth scrolls stop with the target item at the top
 * edge and move at a density-scaled speed. Each smoothScrollToPosition call builds a fresh
 * LinearSmoothScroller. That scroller asks this manager for the scroll direction, takes its
 * per-pixel time from speedFactor, and snaps to start.
 */
package com.tortemex.news2.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Keep;

/**
 * LinearLayoutManager
 * 纵向线性布局管理，平滑滚动时目标项对齐到顶部
 */
@Keep
public final class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    /**
     * Stored because every smoothScrollToPosition call creates a new scroller, and that scroller
     * needs a Context.
     */
    private final Context context;

    /**
     * 平滑滚动的速度因子，除以当前设备像素密度得到每像素的滚动耗时
     */
    private final float speedFactor = 1.4f;

    /**
     * 构建纵向的线性布局
     *
     * @param context the current context
     */
    @SuppressLint("WrongConstant")
    public LinearLayoutManagerWithSmoothScroller(Context context) {
        // reverseLayout is false, so position 0 is laid out at the top.
        super(context, VERTICAL, false);
        this.context = context;
    }

    public final float getSpeedFactor() {
        return speedFactor;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(context) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The result is milliseconds per pixel. On a density 2.0 screen, 1.4 / 2.0 = 0.7
                // ms, so a 300 px scroll takes about 210 ms. Dividing by density keeps the speed
                // per dp the same across screens.
                return getSpeedFactor() / displayMetrics.density;
            }

            @Override
            public int getVerticalSnapPreference() {
                // The target's top aligns with the list's top whether the target lies above or
                // below the visible area.
                return SNAP_TO_START;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
