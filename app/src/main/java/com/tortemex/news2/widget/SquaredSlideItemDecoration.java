/*
 * Spaces the cells of a grid list: each cell gets a right gap unless it sits in the last column or
 * is the last item, and each row after the first gets a top gap. Left and bottom gaps are always
 * zero, and spacing is given in dp and converted to pixels.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.ScreenUtil;

public class SquaredSlideItemDecoration extends RecyclerView.ItemDecoration {
    int spacing;
    Context context;

    public SquaredSlideItemDecoration(int spacing, Context context) {
        this.spacing = spacing;
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State s) {
        super.getItemOffsets(outRect, view, parent, s);
        // The layout manager must be a GridLayoutManager or this cast fails.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        outRect.bottom = 0;
        outRect.left = 0;
        // With 3 spans, position 2 is in the last column and gets no right gap, while position 4
        // does unless it is the last item.
        if (parent.getChildAdapterPosition(view) % spanCount != spanCount - 1
                && parent.getAdapter().getItemCount() != parent.getChildAdapterPosition(view) + 1) {
            outRect.right = ScreenUtil.dip2px(context, spacing);
        } else {
            outRect.right = 0;
        }
        // Positions from spanCount on are below the first row, so only they get a top gap.
        if (parent.getChildAdapterPosition(view) >= spanCount) {
            outRect.top = ScreenUtil.dip2px(context, spacing);
        } else {
            outRect.top = 0;
        }
    }

}
