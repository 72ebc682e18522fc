/*
 * Spaces grid items so every column loses the same width, and adds top spacing to every row but
 * the first. It must be attached to a RecyclerView using GridLayoutManager, or the cast fails.
 */
package com.tortemex.news2.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CommentGridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private int topSpacing;

    public CommentGridSpacingItemDecoration(int spanCount, int spacing, int topSpacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        GridLayoutManager.SpanSizeLookup spanLookup = ((GridLayoutManager)(parent.getLayoutManager())).getSpanSizeLookup();
        int spanSize = spanLookup.getSpanSize(position);
        // Spacing is split across columns. With spanCount 3 and spacing 12, columns 0, 1 and 2 get
        // left 0, 4, 8 and right 8, 4, 0, so each gap between neighbours totals 12 and the outer
        // edges get none.
        int column = position % spanCount;
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        if(position >= spanCount){
            outRect.top = topSpacing;
        }
    }
}
