/*
 * Spaces RecyclerView items by spacing pixels on every side and sets the parent's padding from
 * that same spacing value.
 */
package com.tortemex.news2.widget.recyclerview_divider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing = 1;

    // 内缩还是外扩
    private boolean inverted;
    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Padding of -spacing cancels the outer item offsets: with spacing 1 the inner gaps are
        // 2px while the outer edges meet the list bounds, and inverted gives 2px on the outside as
        // well.
        int parentPadding = -spacing;
        if (inverted) {
            parentPadding = spacing;
        }
        parent.setPadding(parentPadding, parentPadding, parentPadding, parentPadding);

        parent.setClipToPadding(false);
        outRect.top = spacing;
        outRect.bottom = spacing;
        outRect.left = spacing;
        outRect.right = spacing;
    }
}
