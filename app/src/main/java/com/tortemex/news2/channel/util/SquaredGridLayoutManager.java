package com.tortemex.news2.channel.util;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A GridLayoutManager with the given span count that refuses both horizontal and vertical
 * scrolling, so its RecyclerView never scrolls its own content.
 */
public class SquaredGridLayoutManager extends GridLayoutManager {
    public SquaredGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
