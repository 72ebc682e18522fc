/*
 * A grid layout manager that refuses scrolling on both axes, so its RecyclerView never scrolls the
 * grid itself.
 */
package com.jaltavia.view.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 固定不可滚动的网格布局
 */

public class SquaredGridLayoutManager extends GridLayoutManager {

    public SquaredGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

}
